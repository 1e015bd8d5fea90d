/*
 * Sends two required string values through setMultipartData, poll_idx first and data_array second.
 * data_array is one String argument, and KEY_RES is empty.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQuestionMakeCompleteV2 extends ResBaseHttp {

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
