/*
 * Sends member_idx, poll_idx and cart_idx, all three required and in that order. KEY_RES defines
 * no keys.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResPurchase extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";

        public static final String poll_idx = "poll_idx";
        public static final String cart_idx = "cart_idx";
    }

    public class KEY_RES {

    }


    /**
     * With fewer than three arguments, this throws ArrayIndexOutOfBoundsException after setting
     * the values that did exist.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.poll_idx, $params[1]);
        setMultipartData(1, KEY_REQ.cart_idx, $params[2]);


    }
}
