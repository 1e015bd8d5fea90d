/*
 * Names the keys for a market listing that sends a member index and, optionally, a title filter.
 * RESULT keys include buy_yn and tag_name. The class also defines the RESULT_Y and RESULT_N flag
 * strings.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMarketSell extends ResBaseHttp {

    public static final String RESULT_Y = "Y"; // 구매한 설문 조사
    public static final String RESULT_N = "N"; // 구매하지 않은 설문 조사

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_title = "poll_title";
    }

    public class KEY_RES {
        public static final String list_cnt = "list_cnt";
        public static final String page_num = "page_num";
        public static final String total_page = "total_page";

        public static final String data_array = "data_array";
        public class RESULT {
            public static final String poll_title = "poll_title";
            public static final String poll_contents = "poll_contents";
            public static final String poll_question_cnt = "poll_question_cnt";
            public static final String selling_price = "selling_price";
            public static final String complete_people_cnt = "complete_people_cnt";
            public static final String poll_idx = "poll_idx";
            public static final String buy_yn = "buy_yn";
            public static final String tag_name = "tag_name";
        }
    }

    /**
     * $params[0] is required. poll_title is added only when a second, non-null argument exists.
     * For example, setParameter("3") and setParameter("3", null) both send member_idx alone, while
     * setParameter("3", "pet") also sends poll_title.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        if ($params.length > 1 && $params[1] != null)
            setMultipartData(1, KEY_REQ.poll_title, $params[1]);

    }
}
