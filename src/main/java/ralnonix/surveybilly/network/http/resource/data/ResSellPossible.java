package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request from a member index and a poll index, and names the reply keys reg_market_yn,
 * poll_title and poll_contents. RESULT_Y and RESULT_N name the two letters Y and N.
 */
public class ResSellPossible extends ResBaseHttp {

    public class KEY_REQ {
        public static final String poll_idx = "poll_idx";
        public static final String member_idx = "member_idx";
    }

    public class KEY_RES {
        public static final String reg_market_yn = "reg_market_yn";
        public static final String poll_title = "poll_title";
        public static final String poll_contents = "poll_contents";
    }

    /**
     * The positional order is the reverse of the KEY_REQ order: param[0] is the member index and
     * param[1] the poll index.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_idx, param[0]);
        setMultipartData(1, KEY_REQ.poll_idx, param[1]);
    }

    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";
}
