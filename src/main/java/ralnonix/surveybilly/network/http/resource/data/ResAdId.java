/*
 * Builds a single-field multipart request that carries the caller's first parameter under the
 * ad_id key, and names ad_id_result as the field to read back from the response.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 광고 key request
 */
public class ResAdId extends ResBaseHttp {
    public class KEY_REQ {
        public static final String ad_id = "ad_id";
    }
    public class KEY_RES {
        public static final String ad_id_result = "ad_id_result";
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.ad_id, params[0]);
    }
}
