/*
 * Requests the regions under one city by sending params[0] as city_cd. The response's data_array
 * entries carry region_cd and region_name, and region_cd is the key that ResCountryTown takes in
 * turn.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 시군구 정보 가져오기
 */
public class ResCountryRegion extends ResBaseHttp {
    public class KEY_REQ {
        public static final String city_cd = "city_cd";
    }
    public class KEY_RES {
        public static final String data_array = "data_array";
        public static final String region_cd = "region_cd";
        public static final String region_name = "region_name";
    }

    @Override
    public void setParameter(String... params) {
        setMultipartData(1, KEY_REQ.city_cd, params[0]);
    }
}
