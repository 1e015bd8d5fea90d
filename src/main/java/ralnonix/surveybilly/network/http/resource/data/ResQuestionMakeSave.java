/*
 * Builds the request that saves a made question set. setParameter reads a poll index from position
 * 0 and a data array string from position 1, and stores each under its request key.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQuestionMakeSave extends ResBaseHttp {

    public class KEY_REQ {
        public static final String poll_idx = "poll_idx";
        public static final String data_array = "data_array";
    }

    public class KEY_RES {
    }

    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.poll_idx, param[0]);
        setMultipartData(1, KEY_REQ.data_array, param[1]);
    }
}
