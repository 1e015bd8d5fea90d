/*
 * Names the keys for a paged cash list. The request carries a member index and a page number, and
 * the response carries total_page and data_array. ROW names keys such as cash_state, cash_price
 * and ins_date.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMyCashList extends ResBaseHttp {

    public class KEY_REQ {

        public static final String member_idx = "member_idx";
        public static final String page_num = "page_num";

    }

    public class KEY_RES {

        public static final String total_page = "total_page";

        public static final String data_array = "data_array";
        public class ROW {
            public static final String cash_title = "cash_title";
            public static final String cash_state = "cash_state";
            public static final String cash_idx = "cash_idx";
            public static final String cash_price = "cash_price";
            public static final String ins_date = "ins_date";

        }
    }

    /**
     * $params[0] is the member index and $params[1] the page to load (1-based); both must be present.
     */
    public void setParameter(String... $params) {

        // member_idx is set before page_num. A call with only one argument throws
        // ArrayIndexOutOfBoundsException on the next line, after member_idx is already set.
        setMultipartData(1, KEY_REQ.member_idx, $params[0]);
        setMultipartData(1, KEY_REQ.page_num, $params[1]);


    }
}
