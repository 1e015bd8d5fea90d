package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request from a member index and the cash and bill amounts named by the withdraw_ keys.
 * All values are passed as strings by position, and the reply keys are left empty.
 */
public class ResWithdraw extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String withdraw_want_cash = "withdraw_want_cash";
        public static final String withdraw_real_cash = "withdraw_real_cash";
        public static final String withdraw_want_bill = "withdraw_want_bill";
        public static final String withdraw_real_bill = "withdraw_real_bill";
    }

    public class KEY_RES {
    }

    /**
     * param[0] to param[2] fill member_idx, withdraw_want_cash and withdraw_real_cash in that
     * order. Amounts reach setMultipartData as strings, so any number formatting must be done
     * before the call.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_idx, param[0]);
        setMultipartData(1, KEY_REQ.withdraw_want_cash, param[1]);
        setMultipartData(1, KEY_REQ.withdraw_real_cash, param[2]);
        setMultipartData(1, KEY_REQ.withdraw_want_bill, param[3]);
        setMultipartData(1, KEY_REQ.withdraw_real_bill, param[3]);
    }
}
