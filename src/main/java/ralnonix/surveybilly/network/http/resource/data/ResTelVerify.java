package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request from a phone number in position 0. The reply is read with the keys verify_num
 * and member_tel.
 */
public class ResTelVerify extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_tel = "member_tel";
    }

    public class KEY_RES {
        public static final String verify_num = "verify_num";
        public static final String member_tel = "member_tel";
    }

    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_tel, param[0]);
    }
}
