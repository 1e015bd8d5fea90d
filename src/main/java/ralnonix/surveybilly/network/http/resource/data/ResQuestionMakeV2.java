/*
 * Builds a request from a member index and a poll index, and names the keys used to read its
 * reply. The reply has counts, such as poll_object_cnt, poll_subject_cnt and list_cnt, plus a
 * data_array. KEY_RES.QUESTION and KEY_RES.EXAMPLE hold the key names for the nested records. The
 * trailing constants give names to the single letters Y, N, O and S.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQuestionMakeV2 extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_idx = "poll_idx";
    }

    public class KEY_RES {
        public static final String poll_object_cnt = "poll_object_cnt";
        public static final String poll_subject_cnt = "poll_subject_cnt";
        public static final String list_cnt = "list_cnt";
        public static final String data_array = "data_array";

        /**
         * Key names for one question record. Keeping them apart from EXAMPLE lets a reader pick
         * keys by the record they belong to instead of from one flat list.
         */
        public class QUESTION {
            public static final String question_num = "question_num";
            public static final String question_type = "question_type";
            public static final String question_title = "question_title";
            public static final String question_img = "question_img";
            public static final String question_sub_1 = "question_sub_1";
            public static final String question_sub_2 = "question_sub_2";
            public static final String question_os = "question_os";
            public static final String example_answer = "example_answer";
            public static final String examples = "examples";
        }

        /**
         * Key names for one example record. The same names appear in ResQuestionResultChange,
         * ResSurveyAttend and ResSurveyAttendStart, so a renamed key must be changed in every
         * class that repeats it.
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
     * The order is fixed: param[0] must be the member index and param[1] the poll index. A call
     * with no values throws ArrayIndexOutOfBoundsException at once, and a call with one value
     * throws after member_idx has already been set.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_idx, param[0]);
        setMultipartData(1, KEY_REQ.poll_idx, param[1]);
    }

    public static final String RESULT_Y = "Y";
    public static final String RESULT_N = "N";
    public static final String OS_OBJECT = "O";
    public static final String OS_SUBJECT = "S";
}
