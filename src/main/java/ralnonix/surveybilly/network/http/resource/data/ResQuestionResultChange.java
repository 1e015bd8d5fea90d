/*
 * Builds a request for one question's results, with optional filters, and names the reply keys.
 * setParameter sends five positional values every time, then adds up to four filters (gender,
 * birth, city, job) only when they are present. The reply names the question fields, an
 * example_array read with EXAMPLE keys, answer_statistics read with STATISTICS keys, and
 * answer_etc_array read with ETC keys.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResQuestionResultChange extends ResBaseHttp {

    public class KEY_REQ {
        public static final String poll_idx = "poll_idx";
        public static final String poll_question_idx = "poll_question_idx";
        public static final String question_num = "question_num";
        public static final String question_type = "question_type";
        public static final String sort = "sort";
        public static final String member_gender = "member_gender";
        public static final String member_birth = "member_birth";
        public static final String city_cd = "city_cd";
        public static final String member_job = "member_job";
    }

    public class KEY_RES {
        public static final String poll_question_idx = "poll_question_idx";
        public static final String question_num = "question_num";
        public static final String question_type = "question_type";
        public static final String question_title = "question_title";
        public static final String question_img = "question_img";
        public static final String question_sub_1 = "question_sub_1";
        public static final String question_sub_2 = "question_sub_2";
        public static final String example_array = "example_array";
        public static final String star_average = "star_average";
        public static final String answer_statistics = "answer_statistics";
        public static final String answer_etc_array = "answer_etc_array";

        public class EXAMPLE {
            public static final String example_num = "example_num";
            public static final String example_title = "example_title";
            public static final String example_img = "example_img";
            public static final String finish_yn = "finish_yn";
            public static final String move_question = "move_question";
            public static final String etc_yn = "etc_yn";
        }

        public class STATISTICS {
            public static final String example_num = "example_num";
            public static final String example_title = "example_title";
            public static final String example_percent = "example_percent";
            public static final String example_score = "example_score";
            public static final String response_percent = "response_percent";
            public static final String response_cnt = "response_cnt";
            public static final String answer = "answer";
        }

        public class ETC {
            public static final String answer_etc = "answer_etc";
        }
    }

    /**
     * Positions 0 to 4 are required and are set with no null check. Positions 5 to 8 are optional
     * filters in the fixed order gender, birth, city, job. For example, (p, q, n, t, s, null, "b")
     * sends the five required keys plus member_birth only. In that case member_gender is skipped,
     * and city_cd and member_job are skipped because the array ends at index 6.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.poll_idx, param[0]);
        setMultipartData(1, KEY_REQ.poll_question_idx, param[1]);
        setMultipartData(1, KEY_REQ.question_num, param[2]);
        setMultipartData(1, KEY_REQ.question_type, param[3]);
        setMultipartData(1, KEY_REQ.sort, param[4]);
        // The length test lets callers stop after any prefix of the filters. The null test lets
        // them skip a middle filter while still setting later ones. In both cases the key is not
        // set at all, rather than being set to an empty value.
        if (param.length > 5 && param[5] != null) {
            setMultipartData(1, KEY_REQ.member_gender, param[5]);
        }

        // The same rule as for gender holds here: index 6 is read only when the array reaches it
        // and the value is not null.
        if (param.length > 6 && param[6] != null) {
            setMultipartData(1, KEY_REQ.member_birth, param[6]);
        }

        if (param.length > 7 && param[7] != null) {
            setMultipartData(1, KEY_REQ.city_cd, param[7]);
        }

        // The last optional position is index 8. Any values beyond it are ignored.
        if (param.length > 8 && param[8] != null) {
            setMultipartData(1, KEY_REQ.member_job, param[8]);
        }
    }
}
