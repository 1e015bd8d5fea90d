/*
 * Sends one member index and names four response keys: member_cash, member_bill, member_cal and
 * calculate_rate. setParameter reads only its first argument and throws if none is given.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMyCashBill extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {


        public static final String member_cash = "member_cash";
        public static final String member_bill = "member_bill";
        public static final String member_cal = "member_cal";
        public static final String calculate_rate = "calculate_rate";
    }

    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);


    }
}
