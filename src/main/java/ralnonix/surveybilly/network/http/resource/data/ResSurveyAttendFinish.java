package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request from a member index in position 0 and a poll index in position 1. Its reply is
 * read by the single key poll_bill.
 */
public class ResSurveyAttendFinish extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_idx = "poll_idx";
    }

    public class KEY_RES {
        public static final String poll_bill = "poll_bill";
    }

    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_idx, param[0]);
        setMultipartData(1, KEY_REQ.poll_idx, param[1]);
    }
}
