package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * Builds a request that fills the required profile fields for the member in position 0: city,
 * region and town codes, job, name, gender and birth, in that exact positional order.
 */
public class ResSignUpRequired extends ResBaseHttp {

    public class KEY_REQ {
        public static final String member_idx = "member_idx";
        public static final String city_cd = "city_cd";
        public static final String region_cd = "region_cd";
        public static final String town_cd = "town_cd";
        public static final String member_job = "member_job";
        public static final String member_name = "member_name";
        public static final String member_gender = "member_gender";
        public static final String member_birth = "member_birth";
    }

    public class KEY_RES {
    }

    /**
     * All eight positions are read with no length or null checks. A call with fewer than eight
     * values throws ArrayIndexOutOfBoundsException after the earlier keys have already been set,
     * so the object is left partly filled.
     */
    public void setParameter(String... param) {
        setMultipartData(1, KEY_REQ.member_idx, param[0]);
        setMultipartData(1, KEY_REQ.city_cd, param[1]);
        setMultipartData(1, KEY_REQ.region_cd, param[2]);
        setMultipartData(1, KEY_REQ.town_cd, param[3]);
        setMultipartData(1, KEY_REQ.member_job, param[4]);
        setMultipartData(1, KEY_REQ.member_name, param[5]);
        setMultipartData(1, KEY_REQ.member_gender, param[6]);
        setMultipartData(1, KEY_REQ.member_birth, param[7]);
    }
}
