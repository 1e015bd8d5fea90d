/*
 * Submits a member's evaluation of a poll, posting params[0] as member_idx and params[1] as
 * poll_idx. No response keys are defined.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 평가 하기
 */
public class ResEstimate extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_idx = "poll_idx";
    }
    public class KEY_RES {
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
        setMultipartData(1, KEY_REQ.poll_idx, params[1]);
    }
}
