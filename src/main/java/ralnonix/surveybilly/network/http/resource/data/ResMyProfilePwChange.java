/*
 * Sends four values for a password change: member index, current password, new password and
 * re_pwd. All four are required and go in that order. KEY_RES defines no keys.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMyProfilePwChange extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

        public static final String member_pwd = "member_pwd";
        public static final String new_pwd = "new_pwd";
        public static final String re_pwd = "re_pwd";

    }

    public class KEY_RES {


    }

    /**
     * With fewer than four arguments, this throws ArrayIndexOutOfBoundsException after the earlier
     * fields have already been set.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.member_pwd, $params[1]);
        setMultipartData(1, KEY_REQ.new_pwd, $params[2]);
        setMultipartData(1, KEY_REQ.re_pwd, $params[3]);


    }
}
