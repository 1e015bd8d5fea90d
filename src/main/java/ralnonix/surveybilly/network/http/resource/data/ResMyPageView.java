/*
 * Sends one member index and names response keys such as member_name, member_email, member_bill,
 * member_cash and alarm_yn.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMyPageView extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {


        public static final String member_idx = "member_idx";
        public static final String member_name = "member_name";
        public static final String member_email = "member_email";
        public static final String member_bill = "member_bill";
        public static final String member_cash = "member_cash";
        public static final String alarm_yn = "alarm_yn";
    }

    /**
     * Only the first argument is used. A call with none throws ArrayIndexOutOfBoundsException.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);


    }
}
