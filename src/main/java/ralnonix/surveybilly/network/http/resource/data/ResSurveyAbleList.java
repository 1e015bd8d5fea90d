package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a paged list request and names the reply keys: page fields, a total page count, and a
 * data_array whose entries are read with RESULT keys. The STATUS constants are the int codes 0 to
 * 3.
 */
public class ResSurveyAbleList extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String page_num = "page_num";
    }

    public class KEY_RES {
        public static final String page_num = "page_num";
        public static final String list_cnt = "list_cnt";
        public static final String data_array = "data_array";
        public static final String total_page = "total_page";

        public class RESULT {
            public static final String poll_idx = "poll_idx";
            public static final String poll_title = "poll_title";
            public static final String poll_bill = "poll_bill";
            public static final String participation_rate = "participation_rate";
            public static final String remain_time = "remain_time";
            public static final String poll_ing_state = "poll_ing_state";
        }
    }

    /**
     * The positional order is the reverse of the KEY_REQ order: param[0] is the page number and
     * param[1] the member index.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.page_num, param[0]);
        setMultipartData(1, KEY_REQ.member_idx, param[1]);
    }

    /**
     * These codes are ints, unlike the Y/N string constants in the other classes. The four values
     * are distinct, so each one names a single state.
     */
    public static final int STATUS_ING = 0;
    public static final int STATUS_NOTYET = 1;
    public static final int STATUS_COMPLETE = 2;
    public static final int STATUS_GG = 3;
}
