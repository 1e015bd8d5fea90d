/*
 * Names the two request keys for a call that sends a member index and a poll index. KEY_RES is
 * empty, so no response keys are defined here.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMarketOutput extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

        public static final String poll_idx = "poll_idx";

    }

    public class KEY_RES {


    }

    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.poll_idx, $params[1]);

    }

}
