package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a sign-up request from positional values and names the reply keys, which are a member
 * index, an email and a phone number. device_os is always set to the constant "A". Five further
 * values are required, and a recommender value is optional.
 */
public class ResSignUp extends ResBaseHttp {

    public class KEY_REQ {
        public static final String device_os = "device_os";
        public static final String gcm_key = "gcm_key";
        public static final String member_email = "member_email";
        public static final String member_pwd = "member_pwd";
        public static final String member_pwd_re = "member_pwd_re";
        public static final String member_tel = "member_tel";
        public static final String recommander = "recommander";
    }

    public class KEY_RES {
        public static final String member_idx = "member_idx";
        public static final String member_email = "member_email";
        public static final String member_tel = "member_tel";
    }

    public void setParameter(String... param) {
        // device_os is set from a literal, not from param, so param[0] maps to gcm_key. Every
        // later position is shifted by one from the KEY_REQ listing order.
        setMultipartData(1, KEY_REQ.device_os, "A");
        setMultipartData(1, KEY_REQ.gcm_key, param[0]);
        setMultipartData(1, KEY_REQ.member_email, param[1]);
        setMultipartData(1, KEY_REQ.member_pwd, param[2]);
        setMultipartData(1, KEY_REQ.member_pwd_re, param[3]);
        setMultipartData(1, KEY_REQ.member_tel, param[4]);

        // recommander is sent only when a sixth value exists and is not null. With exactly five
        // values, the request carries the six keys set above.
        if (param.length > 5 && param[5] != null) {
            setMultipartData(1, KEY_REQ.recommander, param[5]);
        }
    }
}
