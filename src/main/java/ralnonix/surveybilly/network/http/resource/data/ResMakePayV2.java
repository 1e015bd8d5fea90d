/*
 * Sends member_idx from s[0] and poll_idx from s[1] as type-1 multipart fields, and names the
 * poll_idx key read from the reply. Fewer than two arguments throws
 * ArrayIndexOutOfBoundsException.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMakePayV2 extends ResBaseHttp {

	public void setParameter(String... s) {
		setMultipartData(1, KEY_REQ.member_idx, s[0]);
		setMultipartData(1, KEY_REQ.poll_idx, s[1]);
	}

	public class KEY_RES {
		public static final String poll_idx = "poll_idx";
	}

	public class KEY_REQ {
		public static final String member_idx = "member_idx";
		public static final String poll_idx = "poll_idx";
	}
}
