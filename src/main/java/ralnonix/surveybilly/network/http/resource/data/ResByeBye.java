/*
 * Sends a member index and a leave reason as two multipart fields, in that order. Both array slots
 * are read without a length check, and the response defines no keys to read.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 회원 탈퇴
 */
public class ResByeBye extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String leave_reason = "leave_reason";
    }
    public class KEY_RES {
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
        setMultipartData(1, KEY_REQ.leave_reason, params[1]);
    }
}
