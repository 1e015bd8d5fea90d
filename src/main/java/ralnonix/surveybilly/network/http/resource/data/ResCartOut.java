/*
 * Removes an entry from a member's cart, with params[0] sent as member_idx and params[1] as
 * cart_idx. The second value is the cart entry's index, not the poll index that ResCartIn sends.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 장바구니 빼기
 */
public class ResCartOut extends ResBaseHttp {
    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String cart_idx = "cart_idx";
    }
    public class KEY_RES {
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
        setMultipartData(1, KEY_REQ.cart_idx, params[1]);
    }
}
