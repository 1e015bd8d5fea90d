/*
 * Requests one poll's stored details by member and poll index, both sent as type-1 multipart
 * fields from s[0] and s[1]. KEY_RES lists the reply fields. It has the state under poll_state and
 * adds real object and subject counts alongside the requested counts, which ResMakeView does not
 * declare.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMakeViewV2 extends ResBaseHttp {

	/**
	 * These are int type codes 0 and 1, unlike the string codes of the same names in the create
	 * and edit request classes.
	 */
	public static final int TYPE_DIRECT = 0;
	public static final int TYPE_FILE = 1;
	public static final String RESULT_Y = "Y";
	public static final String RESULT_N = "N";

	/**
	 * Fewer than two arguments throws ArrayIndexOutOfBoundsException, since both indices are read
	 * unconditionally.
	 */
	public void setParameter(String... s) {
		setMultipartData(1, KEY_REQ.member_idx, s[0]);
		setMultipartData(1, KEY_REQ.poll_idx, s[1]);
	}

	public class KEY_RES {
		public static final String poll_idx = "poll_idx";
		public static final String poll_state = "poll_state";
		public static final String poll_title = "poll_title";
		public static final String poll_contents = "poll_contents";
		public static final String response_people_cnt = "response_people_cnt";
		public static final String poll_end_date = "poll_end_date";
		public static final String poll_object_cnt = "poll_object_cnt";
		public static final String poll_subject_cnt = "poll_subject_cnt";
		/**
		 * The *_real_cnt keys sit beside poll_object_cnt and poll_subject_cnt, so each count can
		 * be read from the reply in both forms.
		 */
		public static final String poll_object_real_cnt = "poll_object_real_cnt";
		public static final String poll_subject_real_cnt = "poll_subject_real_cnt";
		public static final String member_gender = "member_gender";
		public static final String member_birth_s = "member_birth_s";
		public static final String member_birth_e = "member_birth_e";
		public static final String member_job = "member_job";
		public static final String city_cd = "city_cd";
		public static final String region_cd = "region_cd";
		public static final String town_cd = "town_cd";
		public static final String member_marry = "member_marry";
		public static final String member_religion = "member_religion";
		public static final String member_school = "member_school";
		public static final String member_policy = "member_policy";
		public static final String member_salary = "member_salary";
		public static final String reg_state = "reg_state";
		public static final String reg_filedata = "reg_filedata";

	}

	public class KEY_REQ {
		public static final String member_idx = "member_idx";
		public static final String poll_idx = "poll_idx";
	}
}
