/*
 * Logs a member out by sending params[0] as member_idx. No response keys are named.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 로그아웃
 */
public class ResLogOut extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_idx = "member_idx";
    }
    public class KEY_RES {
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
    }
}
