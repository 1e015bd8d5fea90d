/*
 * Third step of the city, region and town lookup. params[0] is sent as region_cd, and each
 * data_array entry in the reply holds a town_cd and a town_name.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 읍면동 정보 가져오기
 */
public class ResCountryTown extends ResBaseHttp {
    public class KEY_REQ {
        public static final String region_cd = "region_cd";
    }
    public class KEY_RES {
        public static final String data_array = "data_array";
        public static final String town_cd = "town_cd";
        public static final String town_name = "town_name";
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.region_cd, params[0]);
    }
}
