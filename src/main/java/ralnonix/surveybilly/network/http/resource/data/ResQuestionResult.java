/*
 * Builds a request keyed by a single poll index, and names the keys used to read the reply. The
 * reply holds poll-level fields such as state, title, start and end dates, price, response count
 * and ing_percent, along with a question_array. Each entry of question_array is read with the
 * KEY_RES.QUESTION key names.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQuestionResult extends ResBaseHttp {

    public class KEY_REQ {
        public static final String poll_idx = "poll_idx";
    }

    /**
     * poll_idx appears both here and in KEY_REQ, with the same string, so either constant reads
     * the same field.
     */
    public class KEY_RES {
        public static final String poll_idx = "poll_idx";
        public static final String member_idx = "member_idx";
        public static final String poll_state = "poll_state";
        public static final String poll_title = "poll_title";
        public static final String poll_start_date = "poll_start_date";
        public static final String poll_end_date = "poll_end_date";
        public static final String selling_price = "selling_price";
        public static final String reg_market_yn = "reg_market_yn";
        public static final String response_people_cnt = "response_people_cnt";
        public static final String poll_question_cnt = "poll_question_cnt";
        public static final String list_cnt = "list_cnt";
        public static final String question_array_cnt = "question_array_cnt";
        public static final String question_array = "question_array";
        public static final String ing_percent = "ing_percent";

        /**
         * Key names for one entry of question_array. poll_question_idx, question_type and
         * question_num are the three values that ResQuestionResultChange.setParameter takes in
         * positions 1 to 3.
         */
        public class QUESTION {
            public static final String poll_question_idx = "poll_question_idx";
            public static final String question_type = "question_type";
            public static final String question_num = "question_num";
        }
    }

    /**
     * Only param[0] is read, so extra values are ignored silently. An empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.poll_idx, param[0]);
    }

    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";
    public static final String OS_OBJECT = "O";
    public static final String OS_SUBJECT = "S";
}
