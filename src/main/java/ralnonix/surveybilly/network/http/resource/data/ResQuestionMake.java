/*
 * Sends one poll_idx and names the keys of the returned questions. KEY_RES gives list_cnt,
 * poll_subject_cnt, poll_object_cnt and data_array, QUESTION holds question-level keys, and
 * EXAMPLE holds choice-level keys. The class also defines the OS_OBJECT and OS_SUBJECT strings and
 * the Y/N strings RESULT_Y and RESULT_N.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQuestionMake extends ResBaseHttp {

    public static final String OS_OBJECT = "O"; // 객관식 설문조사
    public static final String OS_SUBJECT = "S"; // 주관식 설문조사

    /**
     * These are plain "Y" and "N" strings, defined apart from the OS_ constants above.
     */
    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";

    public class KEY_REQ {

        public static final String poll_idx = "poll_idx";

    }

    public class KEY_RES {


        public static final String list_cnt = "list_cnt";
        public static final String poll_subject_cnt = "poll_subject_cnt";
        public static final String poll_object_cnt = "poll_object_cnt";

        public static final String data_array = "data_array";
        public class QUESTION{
            public static final String question_type = "question_type";
            public static final String question_title = "question_title";
            public static final String question_img = "question_img";
            public static final String question_os = "question_os";
            public static final String question_num = "question_num";
            public static final String question_sub_1 = "question_sub_1";
            public static final String question_sub_2 = "question_sub_2";
            public static final String example_answer = "example_answer";
            public static final String poll_question_idx = "poll_question_idx";
            public static final String examples = "examples";
        }
        /**
         * Besides the usual choice keys, this EXAMPLE class also names etc_yn.
         */
        public class EXAMPLE{
            public static final String example_title = "example_title";
            public static final String example_img = "example_img";
            public static final String example_num = "example_num";
            public static final String poll_example_idx = "poll_example_idx";
            public static final String move_question = "move_question";
            public static final String finish_yn = "finish_yn";
            public static final String etc_yn = "etc_yn";
        }

    }

    /**
     * Only the first argument is read, and it must be present. An empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.poll_idx, $params[0]);

    }


}
