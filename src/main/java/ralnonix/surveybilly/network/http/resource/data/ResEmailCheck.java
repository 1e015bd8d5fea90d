/*
 * Sends params[0] as member_email to ask whether the address is already registered. The answer is
 * read from the email_check response field.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 이메일 중복 체크
 */
public class ResEmailCheck extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_email = "member_email";
    }
    public class KEY_RES {
        public static final String email_check = "email_check";
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_email, params[0]);
    }
}
