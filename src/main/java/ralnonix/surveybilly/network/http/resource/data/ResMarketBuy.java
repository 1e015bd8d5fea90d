/*
 * Names the keys for a member-scoped market list call. KEY_REQ names the one field sent, KEY_RES
 * names the paging keys and data_array, and RESULT names further response keys such as order_no
 * and pay_cash. setParameter passes the first argument to setMultipartData.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMarketBuy extends ResBaseHttp {

    /**
     * Each key is a compile-time String constant, so callers embed its value when they are
     * compiled, and changing a value means rebuilding those callers.
     */
    public class KEY_REQ {

        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {


        public static final String list_cnt = "list_cnt";
        public static final String page_num = "page_num";
        public static final String total_page = "total_page";

        public static final String data_array = "data_array";
        public class RESULT {

            public static final String order_no = "order_no";
            public static final String poll_title = "poll_title";
            public static final String poll_contents = "poll_contents";
            public static final String poll_question_cnt = "poll_question_cnt";
            public static final String pay_cash = "pay_cash";
            public static final String poll_finish_cnt = "poll_finish_cnt";
            public static final String poll_idx = "poll_idx";

        }
    }

    /**
     * Needs at least one argument. An empty call throws ArrayIndexOutOfBoundsException before
     * anything is set.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);


    }
    }
