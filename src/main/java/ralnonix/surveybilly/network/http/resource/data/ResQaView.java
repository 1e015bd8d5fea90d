/*
 * Sends one qa_idx, with no member index, and names the response keys for one entry. These include
 * reply_yn, reply_date and reply_contents.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQaView extends ResBaseHttp {

    public class KEY_REQ {
        public static final String qa_idx = "qa_idx";
    }

    public class KEY_RES {

        public static final String qa_idx = "qa_idx";
        public static final String qa_category = "qa_category";
        public static final String title = "title";
        public static final String contents = "contents";
        public static final String reply_yn = "reply_yn";
        public static final String reply_date = "reply_date";
        public static final String reply_contents = "reply_contents";
        public static final String ins_date = "ins_date";
    }

    /**
     * Reads only $params[0], and extra arguments are ignored. An empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.qa_idx, $params[0]);


    }
}
