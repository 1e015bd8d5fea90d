/*
 * Sends four required values for a Q&A registration, in the order member index, qa_category, title
 * and contents. KEY_RES defines no keys.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQaRegister extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";

        public static final String qa_category = "qa_category";
        public static final String title = "title";
        public static final String contents = "contents";
    }

    public class KEY_RES {

    }


    /**
     * Missing trailing arguments throw ArrayIndexOutOfBoundsException only after the leading
     * fields have been set, so a short call leaves those earlier values in place.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.qa_category, $params[1]);
        setMultipartData(1, KEY_REQ.title, $params[2]);
        setMultipartData(1, KEY_REQ.contents, $params[3]);


    }
}
