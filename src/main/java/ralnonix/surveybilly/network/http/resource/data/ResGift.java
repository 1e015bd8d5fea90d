/*
 * Sends a gift from one member to another: params[0] is the giver's member index, params[1] is the
 * recipient's email, and params[2] is the amount, sent under present_bill. All three must be
 * present, since each index is read without a length check.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 선물하기
 */
public class ResGift extends ResBaseHttp {
    public class KEY_REQ {
        public static final String give_member_idx = "give_member_idx";
        public static final String take_member_email = "take_member_email";
        public static final String present_bill = "present_bill";
    }
    public class KEY_RES {
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.give_member_idx, params[0]);
        setMultipartData(1, KEY_REQ.take_member_email, params[1]);
        setMultipartData(1, KEY_REQ.present_bill, params[2]);
    }
}
