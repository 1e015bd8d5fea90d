/*
 * Builds the request for a market upload call. Three positional arguments are required and three
 * more are optional, and each is sent under its KEY_REQ name. KEY_RES defines no keys.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMarketUpload extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";
        public static final String poll_contents = "poll_contents";
        public static final String selling_price = "selling_price";
        public static final String tag_name = "tag_name";
        public static final String poll_idx = "poll_idx";
        public static final String reg_market_yn = "reg_market_yn";


    }

    public class KEY_RES {


    }

    /**
     * Indexes 0 to 2 map to member_idx, poll_idx and reg_market_yn and must exist. Indexes 3 to 5
     * are skipped when absent or null. With four arguments only poll_contents is added, and a null
     * at index 3 still lets selling_price at index 4 be sent.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.poll_idx, $params[1]);
        setMultipartData(1, KEY_REQ.reg_market_yn, $params[2]);
        if ($params.length > 3 && $params[3] != null)
            setMultipartData(1, KEY_REQ.poll_contents, $params[3]);
        if ($params.length > 4 && $params[4] != null)
            setMultipartData(1, KEY_REQ.selling_price, $params[4]);
        if ($params.length > 5 && $params[5] != null)
            setMultipartData(1, KEY_REQ.tag_name, $params[5]);

    }

}
