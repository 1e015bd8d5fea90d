/*
 * Sends a board index and a member index and names the keys of one board entry. These include
 * img_width and img_height beside img, and both contents and contents_html.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResNoticeView extends ResBaseHttp {

    public class KEY_REQ {

        public static final String board_idx = "board_idx";

        public static final String member_idx = "member_idx";
    }

    public class KEY_RES {

        public static final String board_idx = "board_idx";
        public static final String board_type = "board_type";
        public static final String title = "title";
        public static final String ins_date = "ins_date";
        public static final String ref = "ref";
        public static final String date_format = "date_format";
        public static final String img = "img";
        public static final String img_width = "img_width";
        public static final String img_height = "img_height";
        public static final String contents = "contents";
        public static final String contents_html = "contents_html";

    }

    /**
     * The board index comes first and the member index second. Both are required, and a single
     * argument throws ArrayIndexOutOfBoundsException.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.board_idx, $params[0]);
        setMultipartData(1, KEY_REQ.member_idx, $params[1]);

    }
}
