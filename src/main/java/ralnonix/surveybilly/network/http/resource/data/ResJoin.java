/*
 * Fetches the polls a member has joined, sending only params[0] as member_idx. The response is
 * paged through page_num and total_page and carries totals for joined polls and bill earned. Its
 * data_array elements are read with the RESULT keys.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 참여한 빌리 가져오기
 */
public class ResJoin extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_idx = "member_idx";
    }
    public class KEY_RES {
        public static final String page_num = "page_num";
        public static final String total_page = "total_page";
        public static final String total_mypoll_cnt = "total_mypoll_cnt";
        public static final String total_mypoll_bill = "total_mypoll_bill";
        public static final String list_cnt = "list_cnt";
        public static final String data_array = "data_array";

        /**
         * Field names inside each data_array element. poll_idx and poll_ing_idx are separate keys
         * and must not be swapped when reading an item.
         */
        public class RESULT {
            public static final String poll_idx = "poll_idx";
            public static final String poll_ing_idx = "poll_ing_idx";
            public static final String poll_title = "poll_title";
            public static final String poll_start_date = "poll_start_date";
            public static final String gain_bill_price = "gain_bill_price";
        }
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
    }
}
