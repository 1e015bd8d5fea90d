package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request from a member index and a poll index, and names the keys used to read the
 * reply. The reply holds list_cnt and a data_array. Each entry of data_array is read with the
 * QUESTION keys, and the examples inside an entry are read with the EXAMPLE keys.
 */
public class ResSurveyAttend extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_idx = "poll_idx";
    }

    public class KEY_RES {
        public static final String list_cnt = "list_cnt";
        public static final String data_array = "data_array";

        /**
         * QUESTION has the same keys as the QUESTION keys in ResQuestionMakeV2, but it drops
         * nothing and adds poll_answer_idx, check_answer_yn, check_move_yn, answer and answer_etc.
         * A change to a shared key name must be made in each class that repeats it.
         */
        public class QUESTION {
            public static final String poll_answer_idx = "poll_answer_idx";
            public static final String question_num = "question_num";
            public static final String question_type = "question_type";
            public static final String question_title = "question_title";
            public static final String question_img = "question_img";
            public static final String question_sub_1 = "question_sub_1";
            public static final String question_sub_2 = "question_sub_2";
            public static final String question_os = "question_os";
            public static final String example_answer = "example_answer";
            public static final String examples = "examples";
            public static final String check_answer_yn = "check_answer_yn";
            public static final String check_move_yn = "check_move_yn";
            public static final String answer = "answer";
            public static final String answer_etc = "answer_etc";
        }

        /**
         * These EXAMPLE keys match ResSurveyAttendStart and ResQuestionMakeV2 exactly.
         */
        public class EXAMPLE {
            public static final String example_num = "example_num";
            public static final String example_title = "example_title";
            public static final String example_img = "example_img";
            public static final String finish_yn = "finish_yn";
            public static final String move_question = "move_question";
            public static final String etc_yn = "etc_yn";
        }
    }

    /**
     * param[0] is the member index and param[1] the poll index. A call with no values throws
     * before any key is set, and a call with one value throws after member_idx is set.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_idx, param[0]);
        setMultipartData(1, KEY_REQ.poll_idx, param[1]);
    }

    /**
     * These are the same four letter constants as in ResQuestionMakeV2, declared again in this
     * class.
     */
    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";
    public static final String OS_OBJECT = "O";
    public static final String OS_SUBJECT = "S";
}
