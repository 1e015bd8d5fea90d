/*
 * Sends one member index. All the response keys, including data_array and item keys such as qa_idx
 * and reply_yn, sit directly in KEY_RES rather than in a nested class.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQaList extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {

        public static final String qa_idx = "qa_idx";
        public static final String qa_category = "qa_category";
        public static final String title = "title";
        public static final String reply_yn = "reply_yn";
        public static final String ins_date_format = "ins_date_format";
        public static final String ins_date = "ins_date";

        public static final String data_array = "data_array";
    }


    /**
     * Only the first argument is read, and it must be present.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);


    }
}
