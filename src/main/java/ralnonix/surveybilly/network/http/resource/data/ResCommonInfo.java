/*
 * Describes a request that sends no fields and names the keys of its common-code response. The
 * response pairs name and code entries with member profile categories such as salary, marriage,
 * school, job, religion and policy, alongside info_list.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 공통코드 정보 가져오기
 */
public class ResCommonInfo extends ResBaseHttp {
    public class KEY_REQ {
    }
    public class KEY_RES {
        public static final String name = "name";
        public static final String code = "code";
        public static final String member_salary = "member_salary";
        public static final String member_marry = "member_marry";
        public static final String member_school = "member_school";
        public static final String member_job = "member_job";
        public static final String member_religion = "member_religion";
        public static final String member_policy = "member_policy";
        public static final String info_list = "info_list";
    }

    /**
     * Any arguments passed here are ignored, so the request goes out with no multipart fields.
     */
    @Override
    public void setParameter(String... params) {
    }
}
