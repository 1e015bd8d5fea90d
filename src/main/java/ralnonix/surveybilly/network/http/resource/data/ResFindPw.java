/*
 * Sends the email in params[0] and the member name in params[1] to request password recovery. Both
 * are required, because the second index is read unconditionally.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 비밀번호 찾기
 */
public class ResFindPw extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_email = "member_email";
        public static final String member_name = "member_name";
    }
    public class KEY_RES {
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_email, params[0]);
        setMultipartData(1, KEY_REQ.member_name, params[1]);
    }
}
