/*
 * Uploads one file whose value comes from params[0]. The reply gives the stored file_path along
 * with img_width and img_height.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

/**
 * 실제 이미지 업로드
 */
public class ResImageUpload extends ResBaseHttp {
    public class KEY_REQ {
        public static final String file = "file";
    }
    public class KEY_RES {
        public static final String file_path = "file_path";
        public static final String img_height = "img_height";
        public static final String img_width = "img_width";
    }

    @Override
    public void setParameter(String... params) {
        // Every other request class here passes 1 as the first argument to setMultipartData, but
        // this file field passes 2.
        setMultipartData(2, KEY_REQ.file, params[0]);
    }
}
