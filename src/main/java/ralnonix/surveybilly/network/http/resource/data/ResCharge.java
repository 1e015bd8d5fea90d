/*
 * Posts a charge request with member_idx and charge_price taken from the first two parameters, and
 * adds order_no only when a usable third parameter is supplied.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 빌리충전
 */
public class ResCharge extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String charge_price = "charge_price";
        public static final String order_no = "order_no";
    }
    public class KEY_RES {
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
        setMultipartData(1, KEY_REQ.charge_price, params[1]);
        // The length check lets callers leave out the order number entirely, and the null check
        // lets them pass null in its slot. In either case no order_no field is added.
        if(params.length > 2
                && params[2] != null) {
            setMultipartData(1, KEY_REQ.order_no, params[2]);
        }
    }
}
