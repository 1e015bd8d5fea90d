/*
 * Builds the multipart form for editing an existing poll. setParameter takes positional strings
 * and passes each one to the inherited setMultipartData with type 1, under the KEY_REQ key for
 * that position. The first nine positions are always sent: member, poll index, pg_state, title,
 * contents, response count, end date, and object and subject counts. Positions 9 to 22 hold
 * targeting and registration fields and are sent only when present and non-null. KEY_RES names the
 * poll_idx field read back from the reply.
 */
package ralnonix.surveybilly.network.http.resource.data;

import ralnonix.surveybilly.network.http.resource.ResBaseHttp;

public class ResMakeEditWithoutPay extends ResBaseHttp {

	// 등록 타입
	public static final String TYPE_DIRECT = "0";
	public static final String TYPE_FILE = "1";

	/**
	 * Positions 0 to 8 are indexed unconditionally, so fewer than nine arguments throws
	 * ArrayIndexOutOfBoundsException. Each optional slot is tested by its own index, so a null
	 * skips only that field and does not shift the ones after it. For example, twelve arguments
	 * with s[10] null send the nine required fields plus member_gender (s[9]) and member_birth_e
	 * (s[11]).
	 */
	public void setParameter(String... s) {
		setMultipartData(1, KEY_REQ.member_idx, s[0]);
		setMultipartData(1, KEY_REQ.poll_idx, s[1]);
		setMultipartData(1, KEY_REQ.pg_state, s[2]);
		setMultipartData(1, KEY_REQ.poll_title, s[3]);
		setMultipartData(1, KEY_REQ.poll_contents, s[4]);
		setMultipartData(1, KEY_REQ.response_people_cnt, s[5]);
		setMultipartData(1, KEY_REQ.poll_end_date, s[6]);
		setMultipartData(1, KEY_REQ.poll_object_cnt, s[7]);
		setMultipartData(1, KEY_REQ.poll_subject_cnt, s[8]);
		// The length check comes before the index, so callers may stop after any optional field.
		// Fields they want to skip in the middle must be passed as null to keep later positions in
		// place.
		if (s.length > 9 && s[9] != null)
			setMultipartData(1, KEY_REQ.member_gender, s[9]);
		if (s.length > 10 && s[10] != null)
			setMultipartData(1, KEY_REQ.member_birth_s, s[10]);
		if (s.length > 11 && s[11] != null)
			setMultipartData(1, KEY_REQ.member_birth_e, s[11]);
		if (s.length > 12 && s[12] != null)
			setMultipartData(1, KEY_REQ.member_job, s[12]);
		if (s.length > 13 && s[13] != null)
			setMultipartData(1, KEY_REQ.city_cd, s[13]);
		if (s.length > 14 && s[14] != null)
			setMultipartData(1, KEY_REQ.region_cd, s[14]);
		if (s.length > 15 && s[15] != null)
			setMultipartData(1, KEY_REQ.town_cd, s[15]);
		if (s.length > 16 && s[16] != null)
			setMultipartData(1, KEY_REQ.member_marry, s[16]);
		if (s.length > 17 && s[17] != null)
			setMultipartData(1, KEY_REQ.member_religion, s[17]);
		if (s.length > 18 && s[18] != null)
			setMultipartData(1, KEY_REQ.member_school, s[18]);
		if (s.length > 19 && s[19] != null)
			setMultipartData(1, KEY_REQ.member_policy, s[19]);
		if (s.length > 20 && s[20] != null)
			setMultipartData(1, KEY_REQ.member_salary, s[20]);
		if (s.length > 21 && s[21] != null)
			setMultipartData(1, KEY_REQ.reg_state, s[21]);
		// reg_filedata is the last slot read, so any arguments past index 22 are ignored.
		if (s.length > 22 && s[22] != null)
			setMultipartData(1, KEY_REQ.reg_filedata, s[22]);
	}

	public class KEY_RES {
		public static final String poll_idx = "poll_idx";
	}

	/**
	 * Every key here is used by setParameter, declared in the same order as the argument
	 * positions, from member_idx at 0 to reg_filedata at 22.
	 */
	public class KEY_REQ {
		public static final String member_idx = "member_idx";
		public static final String poll_idx = "poll_idx";
		public static final String pg_state = "pg_state";
		public static final String poll_title = "poll_title";
		public static final String poll_contents = "poll_contents";
		public static final String response_people_cnt = "response_people_cnt";
		public static final String poll_end_date = "poll_end_date";
		public static final String poll_object_cnt = "poll_object_cnt";
		public static final String poll_subject_cnt = "poll_subject_cnt";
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

}
