/*
 * Requests one page of a member's polls, filtered by state. setParameter sends the page number and
 * member index as single type-1 fields and the whole pollState array as one type-4 field. The
 * reply carries paging totals and a data_array whose items all share poll_idx and poll_state. The
 * other fields of each item depend on its state, so KEY_RES nests one key class per status.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMakeList extends ResBaseHttp {

	/**
	 * These status codes are named after the nested KEY_RES classes WRITE, ING, FINISH, NOT_PAY
	 * and READY, numbered 0 to 4.
	 */
	public static final int STATUS_WRITE = 0;
	public static final int STATUS_ING = 1;
	public static final int STATUS_FINISH = 2;
	public static final int STATUS_NOTPAY = 3;
	public static final int STATUS_READY = 4;

	/**
	 * pollState comes first because Java requires the varargs parameter to be last. s needs at
	 * least two entries, page number then member index, or indexing throws.
	 */
	public void setParameter(String[] pollState, String... s) {
		setMultipartData(1, KEY_REQ.page_num, s[0]);
		setMultipartData(1, KEY_REQ.member_idx, s[1]);
		// poll states are sent as an array (type 4)
		setMultipartData(4, KEY_REQ.poll_state, pollState);
	}

	public class KEY_RES {
		public static final String page_num = "page_num";
		public static final String total_page = "total_page";
		public static final String list_cnt = "list_cnt";
		public static final String data_array = "data_array";
		public static final String poll_idx = "poll_idx";
		public static final String poll_state = "poll_state";

		/**
		 * WRITE items here also carry writing_percent, a key that ResMakeListV2's WRITE class does
		 * not declare.
		 */
		public class WRITE {
			public static final String poll_title = "poll_title";
			public static final String upd_date = "upd_date";
			public static final String writing_cnt = "writing_cnt";
			public static final String writing_percent = "writing_percent";
		}

		public class ING {
			public static final String poll_title = "poll_title";
			public static final String ing_percent = "ing_percent";
			public static final String remain_time = "remain_time";
			public static final String remain_cnt = "remain_cnt";
		}

		/**
		 * Finished items report response_member_cnt and poll_end_date rather than an update date.
		 */
		public class FINISH {
			public static final String poll_title = "poll_title";
			public static final String response_member_cnt = "response_member_cnt";
			public static final String poll_end_date = "poll_end_date";
		}

		public class NOT_PAY {
			public static final String poll_title = "poll_title";
			public static final String upd_date = "upd_date";
		}

		public class READY {
			public static final String poll_title = "poll_title";
			public static final String upd_date = "upd_date";
		}
	}

	public class KEY_REQ {
		public static final String page_num = "page_num";
		public static final String member_idx = "member_idx";
		public static final String poll_state = "poll_state";
	}
}
