/*
 * Requests member-level survey summary data. setParameter sends only member_idx, taken from s[0],
 * as a type-1 multipart field, and KEY_RES names the counters and totals read from the reply.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMakeInfo extends ResBaseHttp {

	public void setParameter(String... s) {
		setMultipartData(1, KEY_REQ.member_idx, s[0]);
	}

	public class KEY_RES {
		public static final String sell_cnt = "sell_cnt";
		public static final String sell_price = "sell_price";
		public static final String poll_write = "poll_write";
		public static final String poll_ing = "poll_ing";
		public static final String poll_finish = "poll_finish";
		/**
		 * Here the constant names differ from the wire keys: poll_ready reads the "poll_file"
		 * field and poll_not_pay reads "poll_notpay".
		 */
		public static final String poll_ready = "poll_file";
		public static final String poll_not_pay = "poll_notpay";
		public static final String market_reg_cnt = "market_reg_cnt";
	}

	public class KEY_REQ {
		public static final String member_idx = "member_idx";
	}
}
