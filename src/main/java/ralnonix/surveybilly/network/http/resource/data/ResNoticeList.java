/*
 * Names the keys for a paged board list, sent with a page number and a member index. RESULT keys
 * include read_yn, board_type and date_format. The class also defines Y/N flag strings and the int
 * constants TYPE_NOTICE and TYPE_GUIDE.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResNoticeList extends ResBaseHttp {

    public static final String RESULT_Y = "Y"; // 읽음
    public static final String RESULT_N = "N"; // 읽지 않음

    public static final int TYPE_NOTICE = 0; // 공지사항
    /**
     * Unlike the String flags above, both type constants are ints.
     */
    public static final int TYPE_GUIDE = 1;

    public class KEY_REQ {

        public static final String page_num = "page_num";
        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {


        public static final String list_cnt = "list_cnt";
        public static final String page_num = "page_num";
        public static final String total_page = "total_page";
        public static final String data_array = "data_array";
        public class RESULT {

            public static final String read_yn = "read_yn";
            public static final String board_type = "board_type";
            public static final String title = "title";
            public static final String ins_date = "ins_date";
            public static final String ref = "ref";
            public static final String date_format = "date_format";
            public static final String board_idx = "board_idx";
            public static final String contents = "contents";

        }

    }

    /**
     * The page number comes first and the member index second, so swapping the arguments sends
     * each value under the wrong key. Both must be present.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.page_num, $params[0]);
        setMultipartData(1, KEY_REQ.member_idx, $params[1]);

    }
}
