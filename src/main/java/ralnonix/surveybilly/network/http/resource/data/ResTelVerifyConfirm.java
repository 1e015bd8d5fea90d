package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request from a phone number and a verification number in positions 0 and 1. The reply
 * is read with the keys member_tel and verify_yn, and RESULT_Y and RESULT_N name the letters Y and
 * N.
 */
public class ResTelVerifyConfirm extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_tel = "member_tel";
        public static final String verify_num = "verify_num";
    }

    public class KEY_RES {
        public static final String member_tel = "member_tel";
        public static final String verify_yn = "verify_yn";
    }

    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";

    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_tel, param[0]);
        setMultipartData(1, KEY_REQ.verify_num, param[1]);
    }
}
