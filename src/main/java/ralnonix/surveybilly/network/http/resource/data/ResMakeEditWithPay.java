/*
 * Builds the form for editing a poll together with a pg_state value. It follows the layout of
 * ResMakeEditV2 but inserts pg_state at index 2, which shifts every later field one slot. As a
 * result the required fields run from index 0 to 8 and the optional filters from 9 to 20. Two
 * further optional fields, reg_state and reg_filedata, take indexes 21 and 22. An array built for
 * ResMakeEditV2 therefore cannot be passed here unchanged.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 환불/재수정하기
 */
public class ResMakeEditWithPay extends ResBaseHttp {
    public static final String TYPE_FILE = "1";
    public static final String TYPE_DIRECT = "0";

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_idx = "poll_idx";
        public static final String pg_state = "pg_state";
        public static final String poll_title = "poll_title";
        public static final String poll_contents = "poll_contents";
        public static final String response_people_cnt = "response_people_cnt";
        public static final String poll_end_date = "poll_end_date";
        public static final String poll_object_cnt = "poll_object_cnt";
        public static final String poll_subject_cnt = "poll_subject_cnt";
        // ~ typecode
        public static final String member_gender = "member_gender";
        public static final String member_birth_s = "member_birth_s";
        public static final String member_birth_e = "member_birth_e";
        public static final String member_job = "member_job";
        public static final String city_cd = "city_cd";
        public static final String region_cd = "region_cd";
        public static final String town_cd = "town_cd";
        public static final String member_marry = "member_marry";
        public static final String member_religion = "member_religion";
        public static final String member_school = "member_school";
        public static final String member_policy = "member_policy";
        public static final String member_salary = "member_salary";
        public static final String reg_state = "reg_state";
        public static final String reg_filedata = "reg_filedata";


    }
    public class KEY_RES {
        public static final String poll_idx = "poll_idx";
    }

    @Override
    public void setParameter(String... params) {
        // Indexes 0 through 8 are read unconditionally, so at least nine parameters are needed or
        // an ArrayIndexOutOfBoundsException stops the form partway.
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
        setMultipartData(1, KEY_REQ.poll_idx, params[1]);
        // pg_state sits third, before the title. For example, the title is params[3] here but
        // params[2] in ResMakeEditV2.
        setMultipartData(1, KEY_REQ.pg_state, params[2]);
        setMultipartData(1, KEY_REQ.poll_title, params[3]);
        setMultipartData(1, KEY_REQ.poll_contents, params[4]);
        setMultipartData(1, KEY_REQ.response_people_cnt, params[5]);
        setMultipartData(1, KEY_REQ.poll_end_date, params[6]);
        setMultipartData(1, KEY_REQ.poll_object_cnt, params[7]);
        setMultipartData(1, KEY_REQ.poll_subject_cnt, params[8]);
        // Each optional field is added only when the array reaches its index and the slot is
        // non-null. Callers pass null to skip a filter while keeping later ones in place. For
        // example, to send only reg_filedata, the array needs 23 entries with indexes 9 to 21 set
        // to null.
        if(params.length > 9
                && params[9] != null) {
            setMultipartData(1, KEY_REQ.member_gender, params[9]);
        }
        if(params.length > 10
                && params[10] != null) {
            setMultipartData(1, KEY_REQ.member_birth_s, params[10]);
        }
        if(params.length > 11
                && params[11] != null) {
            setMultipartData(1, KEY_REQ.member_birth_e, params[11]);
        }
        if(params.length > 12
                && params[12] != null) {
            setMultipartData(1, KEY_REQ.member_job, params[12]);
        }
        if(params.length > 13
                && params[13] != null) {
            setMultipartData(1, KEY_REQ.city_cd, params[13]);
        }
        if(params.length > 14
                && params[14] != null) {
            setMultipartData(1, KEY_REQ.region_cd, params[14]);
        }
        if(params.length > 15
                && params[15] != null) {
            setMultipartData(1, KEY_REQ.town_cd, params[15]);
        }
        if(params.length > 16
                && params[16] != null) {
            setMultipartData(1, KEY_REQ.member_marry, params[16]);
        }
        if(params.length > 17
                && params[17] != null) {
            setMultipartData(1, KEY_REQ.member_religion, params[17]);
        }
        if(params.length > 18
                && params[18] != null) {
            setMultipartData(1, KEY_REQ.member_school, params[18]);
        }
        if(params.length > 19
                && params[19] != null) {
            setMultipartData(1, KEY_REQ.member_policy, params[19]);
        }
        if(params.length > 20
                && params[20] != null) {
            setMultipartData(1, KEY_REQ.member_salary, params[20]);
        }
        // reg_state and reg_filedata come after all the filters, so sending either one requires
        // the array to extend past every filter slot, with unused filters set to null.
        if(params.length > 21
                && params[21] != null) {
            setMultipartData(1, KEY_REQ.reg_state, params[21]);
        }
        if(params.length > 22
                && params[22] != null) {
            setMultipartData(1, KEY_REQ.reg_filedata, params[22]);
        }
    }
}
