/*
 * Builds a profile-edit request from up to sixteen positional arguments, each sent under the
 * KEY_REQ name in the same order. The first thirteen are required and the three bank fields are
 * optional. KEY_RES defines no response keys.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMyProfileEdit extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";

        public static final String member_name = "member_name";
        public static final String member_tel = "member_tel";
        public static final String member_job = "member_job";
        public static final String member_marry = "member_marry";
        public static final String member_religion = "member_religion";
        public static final String member_school = "member_school";
        public static final String member_policy = "member_policy";
        public static final String member_salary = "member_salary";
        /**
         * The three area codes are sent as given, with area_change_yn after them. This class
         * neither checks these values nor links them to each other.
         */
        public static final String city_cd = "city_cd";
        public static final String region_cd = "region_cd";
        public static final String town_cd = "town_cd";
        public static final String area_change_yn = "area_change_yn";
        public static final String bank_owner = "bank_owner";
        public static final String bank_name = "bank_name";
        public static final String bank_account = "bank_account";

    }

    public class KEY_RES {


    }

    /**
     * Indexes 0 to 12 must exist, and a null among them is passed to setMultipartData as is.
     * Indexes 13 to 15 are dropped when absent or null. For example, thirteen arguments send no
     * bank fields, while fourteen send only bank_owner.
     */
    public void setParameter(String... $params) {

        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.member_name, $params[1]);
        setMultipartData(1, KEY_REQ.member_tel, $params[2]);
        setMultipartData(1, KEY_REQ.member_job, $params[3]);
        setMultipartData(1, KEY_REQ.member_marry, $params[4]);
        setMultipartData(1, KEY_REQ.member_religion, $params[5]);
        setMultipartData(1, KEY_REQ.member_school, $params[6]);
        setMultipartData(1, KEY_REQ.member_policy, $params[7]);
        setMultipartData(1, KEY_REQ.member_salary, $params[8]);
        setMultipartData(1, KEY_REQ.city_cd, $params[9]);
        setMultipartData(1, KEY_REQ.region_cd, $params[10]);
        setMultipartData(1, KEY_REQ.town_cd, $params[11]);
        setMultipartData(1, KEY_REQ.area_change_yn, $params[12]);
        if ($params.length > 13 && $params[13] != null)
            setMultipartData(1, KEY_REQ.bank_owner, $params[13]);
        if ($params.length > 14 && $params[14] != null)
            setMultipartData(1, KEY_REQ.bank_name, $params[14]);
        if ($params.length > 15 && $params[15] != null)
            setMultipartData(1, KEY_REQ.bank_account, $params[15]);


    }
}
