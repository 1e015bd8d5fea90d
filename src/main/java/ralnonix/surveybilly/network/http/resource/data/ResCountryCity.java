/*
 * Requests the top-level city list with no fields. Each data_array entry is read with city_cd and
 * city_name, and city_cd is the same key that ResCountryRegion sends.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 시도 정보 가져오기
 */
public class ResCountryCity extends ResBaseHttp {
    public class KEY_REQ {
    }
    public class KEY_RES {
        public static final String data_array = "data_array";
        public static final String city_cd = "city_cd";
        public static final String city_name = "city_name";
    }

    @Override
    public void setParameter(String... params) {
    }
}
