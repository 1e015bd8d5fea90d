/*
 * Builds the multipart form for re-editing an existing poll. The first eight parameters are
 * required and always sent. The twelve after them are optional targeting filters, such as gender,
 * birth range, job, region codes, marriage, religion, school, policy and salary. Each filter is
 * added only when the array is long enough and its slot is non-null. Every filter keeps a fixed
 * position, so to skip member_job a caller still passes null at index 11 before city_cd at index
 * 12.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 재수정하기
 */
public class ResMakeEditV2 extends ResBaseHttp {
    public static final String TYPE_FILE = "1";
    public static final String TYPE_DIRECT = "0";

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String poll_idx = "poll_idx";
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
    }
    public class KEY_RES {
        public static final String poll_idx = "poll_idx";
    }

    @Override
    public void setParameter(String... params) {
        // Indexes 0 to 7 are read without a length check, so params must hold at least eight
        // entries. With fewer, an ArrayIndexOutOfBoundsException is thrown after some fields have
        // already been added.
        setMultipartData(1, KEY_REQ.member_idx, params[0]);
        setMultipartData(1, KEY_REQ.poll_idx, params[1]);
        setMultipartData(1, KEY_REQ.poll_title, params[2]);
        setMultipartData(1, KEY_REQ.poll_contents, params[3]);
        setMultipartData(1, KEY_REQ.response_people_cnt, params[4]);
        setMultipartData(1, KEY_REQ.poll_end_date, params[5]);
        setMultipartData(1, KEY_REQ.poll_object_cnt, params[6]);
        setMultipartData(1, KEY_REQ.poll_subject_cnt, params[7]);
        // From here each filter has two guards. The length check allows an array that ends after
        // the last filter used, and the null check allows gaps. For example, params of length 10
        // with index 8 null and index 9 set to "1990" sends only member_birth_s.
        if(params.length > 8
                && params[8] != null) {
            setMultipartData(1, KEY_REQ.member_gender, params[8]);
        }
        if(params.length > 9
                && params[9] != null) {
            setMultipartData(1, KEY_REQ.member_birth_s, params[9]);
        }
        if(params.length > 10
                && params[10] != null) {
            setMultipartData(1, KEY_REQ.member_birth_e, params[10]);
        }
        if(params.length > 11
                && params[11] != null) {
            setMultipartData(1, KEY_REQ.member_job, params[11]);
        }
        // city_cd, region_cd and town_cd are separate optional fields, so a caller may send a city
        // without a region. They use the same key names as the ResCountryCity, ResCountryRegion
        // and ResCountryTown replies.
        if(params.length > 12
                && params[12] != null) {
            setMultipartData(1, KEY_REQ.city_cd, params[12]);
        }
        if(params.length > 13
                && params[13] != null) {
            setMultipartData(1, KEY_REQ.region_cd, params[13]);
        }
        if(params.length > 14
                && params[14] != null) {
            setMultipartData(1, KEY_REQ.town_cd, params[14]);
        }
        if(params.length > 15
                && params[15] != null) {
            setMultipartData(1, KEY_REQ.member_marry, params[15]);
        }
        if(params.length > 16
                && params[16] != null) {
            setMultipartData(1, KEY_REQ.member_religion, params[16]);
        }
        if(params.length > 17
                && params[17] != null) {
            setMultipartData(1, KEY_REQ.member_school, params[17]);
        }
        if(params.length > 18
                && params[18] != null) {
            setMultipartData(1, KEY_REQ.member_policy, params[18]);
        }
        // Index 19 is the last slot read, so any parameters beyond it are ignored.
        if(params.length > 19
                && params[19] != null) {
            setMultipartData(1, KEY_REQ.member_salary, params[19]);
        }
    }
}
