/*
 * Names the request keys for a call carrying a member index and an alarm_yn value. alarm_yn is
 * also the only response key.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMyPageNotify extends ResBaseHttp {

    public class KEY_REQ {

        public static final String alarm_yn = "alarm_yn";
        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {

        public static final String alarm_yn = "alarm_yn";
    }

    /**
     * Both arguments are required, in the order member index then alarm_yn.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.alarm_yn, $params[1]);


    }
}
