/*
 * Names the keys for a member-scoped market list whose RESULT keys include cart_idx and
 * selling_price next to the poll fields. The request carries only a member index, which
 * setParameter takes from its first argument and passes to setMultipartData.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMarketCart extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {

        public static final String list_cnt = "list_cnt";
        public static final String page_num = "page_num";
        public static final String total_page = "total_page";

        public static final String data_array = "data_array";
        public class RESULT {

            public static final String poll_title = "poll_title";
            public static final String poll_contents = "poll_contents";
            public static final String poll_question_cnt = "poll_question_cnt";
            public static final String selling_price = "selling_price";
            public static final String poll_idx = "poll_idx";
            public static final String complete_people_cnt = "complete_people_cnt";
            public static final String cart_idx = "cart_idx";

        }
    }

    /**
     * Only $params[0] is read and extra arguments are ignored. A call with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);

    }
    }
