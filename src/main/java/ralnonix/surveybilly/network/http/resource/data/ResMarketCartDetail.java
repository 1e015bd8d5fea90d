/*
 * Names the keys for a call that takes one poll_idx and returns question data. KEY_RES holds
 * list_cnt and data_array, QUESTION holds question-level keys including examples, and EXAMPLE
 * holds keys such as move_question and finish_yn. setParameter forwards only the first argument.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMarketCartDetail extends ResBaseHttp {

    /**
     * poll_idx is the only request key, so the lookup carries no member index.
     */
    public class KEY_REQ {

        public static final String poll_idx = "poll_idx";

    }

    public class KEY_RES {

        public static final String list_cnt = "list_cnt";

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
        public class EXAMPLE{
            public static final String example_title = "example_title";
            public static final String example_img = "example_img";
            public static final String example_num = "example_num";
            public static final String poll_example_idx = "poll_example_idx";
            public static final String move_question = "move_question";
            public static final String finish_yn = "finish_yn";
        }

    }

    /**
     * Only $params[0] is read and any extra arguments are ignored. A call with no arguments throws
     * ArrayIndexOutOfBoundsException before setMultipartData runs.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.poll_idx, $params[0]);

    }


}
