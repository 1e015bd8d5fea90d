/*
 * Requests the detail of one joined poll for a member by posting member_idx and poll_idx, in that
 * order. The response carries the poll title, contents and list_cnt, plus a data_array whose
 * elements are read with the QUESTION keys. Each question's examples field is read with the
 * EXAMPLE keys. The class also exposes Y/N and S/O string constants for use with those fields.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 참여한 빌리 상세보기
 */
public class ResJoinDetail extends ResBaseHttp {
    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";
    public static final String OS_SUBJECT = "S";
    public static final String OS_OBJECT = "O";

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_idx = "poll_idx";
    }
    public class KEY_RES {
        public static final String poll_title = "poll_title";
        public static final String poll_contents = "poll_contents";
        public static final String list_cnt = "list_cnt";
        public static final String data_array = "data_array";

        /**
         * Keys read from each data_array element. The examples key names the nested list whose
         * items use the EXAMPLE keys, while answer and example_answer sit at question level.
         */
        public class QUESTION {
            public static final String question_num = "question_num";
            public static final String poll_answer_idx = "poll_answer_idx";
            public static final String question_img = "question_img";
            public static final String check_answer_yn = "check_answer_yn";
            public static final String check_move_yn = "check_move_yn";
            public static final String question_title = "question_title";
            public static final String question_type = "question_type";
            public static final String question_sub_1 = "question_sub_1";
            public static final String question_sub_2 = "question_sub_2";
            public static final String question_os = "question_os";
            public static final String examples = "examples";
            public static final String answer = "answer";
            public static final String example_answer = "example_answer";
        }

        /**
         * Keys for a single example item. move_question and finish_yn are read per example,
         * alongside its number, title and image.
         */
        public class EXAMPLE {
            public static final String example_num = "example_num";
            public static final String example_title = "example_title";
            public static final String example_img = "example_img";
            public static final String move_question = "move_question";
            public static final String finish_yn = "finish_yn";
        }
    }

    /**
     * The parameter order matches ResEstimate and ResMakeDel: member index first, then poll index.
     */
    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
        setMultipartData(1, KEY_REQ.poll_idx, params[1]);
    }
}
