package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request that adds optional profile fields to the member in position 0. Each of the five
 * later positions is set only when it is supplied and is not null, so any subset can be sent.
 */
public class ResSignUpOptional extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String member_marry = "member_marry";
        public static final String member_religion = "member_religion";
        public static final String member_school = "member_school";
        public static final String member_policy = "member_policy";
        public static final String member_salary = "member_salary";
    }

    public class KEY_RES {
    }

    /**
     * Only param[0] is required. For example, ("7", null, "r") sends member_idx and
     * member_religion. member_marry is skipped because it is null, and positions 3 to 5 are
     * skipped because the array ends at index 2.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_idx, param[0]);
        // The length test guards the array access and the null test skips a middle field. Both
        // leave the key unset rather than sending an empty value.
        if (param.length > 1 && param[1] != null) {
            setMultipartData(1, KEY_REQ.member_marry, param[1]);
        }

        if (param.length > 2 && param[2] != null) {
            setMultipartData(1, KEY_REQ.member_religion, param[2]);
        }

        if (param.length > 3 && param[3] != null) {
            setMultipartData(1, KEY_REQ.member_school, param[3]);
        }

        if (param.length > 4 && param[4] != null) {
            setMultipartData(1, KEY_REQ.member_policy, param[4]);
        }

        if (param.length > 5 && param[5] != null) {
            setMultipartData(1, KEY_REQ.member_salary, param[5]);
        }
    }
}
