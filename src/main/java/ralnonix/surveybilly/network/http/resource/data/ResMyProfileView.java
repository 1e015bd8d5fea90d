/*
 * Sends one member index and names the keys of the profile returned for it. Unlike
 * ResMyProfileEdit's request keys, this response also has member_email, member_gender and
 * member_birth, and a name key beside each of city_cd, region_cd and town_cd.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMyProfileView extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

    }

    public class KEY_RES {


        public static final String member_idx = "member_idx";
        public static final String member_email = "member_email";
        public static final String member_name = "member_name";
        public static final String member_tel = "member_tel";
        public static final String member_job = "member_job";
        public static final String member_marry = "member_marry";
        public static final String member_religion = "member_religion";
        public static final String member_school = "member_school";
        public static final String member_policy = "member_policy";
        public static final String member_salary = "member_salary";
        public static final String member_gender = "member_gender";
        public static final String member_birth = "member_birth";
        /**
         * Each of the three area codes is followed by its matching name key.
         */
        public static final String city_cd = "city_cd";
        public static final String city_name = "city_name";
        public static final String region_cd = "region_cd";
        public static final String region_name = "region_name";
        public static final String town_cd = "town_cd";
        public static final String town_name = "town_name";
        public static final String bank_owner = "bank_owner";
        public static final String bank_name = "bank_name";
        public static final String bank_account = "bank_account";
        public static final String area_change_yn = "area_change_yn";
    }

    /**
     * Only $params[0] is read. An empty call throws ArrayIndexOutOfBoundsException.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);


    }
}
