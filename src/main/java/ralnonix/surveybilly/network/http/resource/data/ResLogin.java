/*
 * Builds a login request from three caller parameters plus a fixed device_os field, and names the
 * member profile keys the response returns. RESULT_Y and RESULT_N supply the Y and N strings for
 * checking flag values in that response.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 로그인요청
 */
public class ResLogin extends ResBaseHttp {
    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";

    public class KEY_REQ {
        public static final String device_os = "device_os";
        public static final String gcm_key = "gcm_key";
        public static final String member_email = "member_email";
        public static final String member_pwd = "member_pwd";
    }
    public class KEY_RES {
        public static final String member_idx = "member_idx";
        public static final String member_name = "member_name";
        public static final String member_bill = "member_bill";
        public static final String member_tel = "member_tel";
        public static final String member_email = "member_email";
        public static final String member_spt_id = "member_spt_id";
        public static final String is_required = "is_required";
    }

    @Override
    public void setParameter(String... params) {
        // device_os is always "A" whatever the input, so params[0] is the gcm_key and not the OS.
        // The email and password follow at indexes 1 and 2.
        setMultipartData(1, KEY_REQ.device_os, "A");
        setMultipartData(1, KEY_REQ.gcm_key, params[0]);
        setMultipartData(1, KEY_REQ.member_email, params[1]);
        setMultipartData(1, KEY_REQ.member_pwd, params[2]);
    }
}
