/*
 * Sends a poll_idx and a data_array value, both required. data_array is passed as one String
 * argument, so any structure must already be serialized by the caller.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQuestionMakeComplete extends ResBaseHttp {

    public class KEY_REQ {

        public static final String poll_idx = "poll_idx";
        public static final String data_array = "data_array";

    }

    public class KEY_RES {

    }

    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.poll_idx, $params[0]);
        setMultipartData(1, KEY_REQ.data_array, $params[1]);


    }
}
