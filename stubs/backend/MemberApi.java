// Stands in for the API server's member/login endpoints (member/*, login, logout, /login/find_pwd).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 회원: 코드 목록, 주소, 이메일 중복 확인, 휴대폰 인증, 가입, 로그인, 필수/선택 정보, 비밀번호 찾기, 로그아웃, 탈퇴.
 */
public class MemberApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Backend b, Db db) {
		b.route("member/info_list", r -> new JSONObject().put("info_list", db.ref.getJSONObject("info_list")));

		b.route("member/city_resultList", r -> list(db.table("city")));
		b.route("member/region_resultList", r -> list(db.where("region", "city_cd", r.need("city_cd"))));
		b.route("member/town_resultList", r -> list(db.where("town", "region_cd", r.need("region_cd"))));

		b.route("member/check_email", r -> {
			String email = checkNewEmail(db, r.need("member_email"));
			return new JSONObject().put("email_check", "Y").put("member_email", email);
		});

		// 인증번호는 실제 서비스라면 문자로 보내는 것: 대체 서버는 응답의 verify_num 으로 알려준다.
		b.route("member/tel_verify_setting", r -> {
			String tel = normalizeTel(r.need("member_tel"));
			String num = String.format("%06d", RANDOM.nextInt(1000000));
			db.remove("phone_verify", o -> Db.same(o.opt("member_tel"), tel));
			db.insert("phone_verify", "verify_idx", new JSONObject().put("member_tel", tel).put("verify_num", num)
					.put("verified", "N").put("ins_date", Db.now()));
			return new JSONObject().put("member_tel", tel).put("verify_num", num);
		});

		b.route("member/tel_verify_confirm", r -> {
			String tel = normalizeTel(r.need("member_tel"));
			JSONObject v = db.find("phone_verify", "member_tel", tel);
			if (v == null)
				throw new Backend.Fail(-1, "인증 요청을 먼저 해 주세요.");
			if (!v.getString("verify_num").equals(r.get("verify_num", "")))
				throw new Backend.Fail(-1, "인증번호가 일치하지 않습니다.");
			v.put("verified", "Y");
			return new JSONObject().put("verify_yn", "Y").put("member_tel", tel);
		});

		b.route("member/member_reg_in", r -> {
			String email = checkNewEmail(db, r.need("member_email"));
			String pwd = r.need("member_pwd");
			if (!pwd.equals(r.get("member_pwd_re", "")))
				throw new Backend.Fail(-1, "비밀번호가 일치하지 않습니다.");
			String tel = normalizeTel(r.need("member_tel"));
			if (!isVerified(db, tel))
				throw new Backend.Fail(-1, "휴대폰 인증을 해 주세요.");
			if (recentlyLeft(db, "member_tel", tel))
				throw new Backend.Fail(-1, "탈퇴 후 3개월 동안은 같은 정보로 재가입할 수 없습니다.");
			String code = r.get("recommander", null);
			JSONObject recommander = null;
			if (code != null) {
				recommander = db.find("member", "member_spt_id", code);
				if (recommander == null || recommander.optString("leave_yn").equals("Y"))
					throw new Backend.Fail(-1, "추천인 코드가 올바르지 않습니다.");
			}
			JSONObject m = db.insert("member", "member_idx", new JSONObject().put("member_email", email)
					.put("member_pwd", pwd).put("member_tel", tel).put("member_name", "").put("member_gender", "")
					.put("member_birth", "").put("city_cd", "").put("region_cd", "").put("town_cd", "")
					.put("member_job", "").put("member_marry", "").put("member_religion", "").put("member_school", "")
					.put("member_policy", "").put("member_salary", "").put("is_required", "N")
					.put("member_spt_id", newSptId(db)).put("recommander", code == null ? "" : code)
					.put("gcm_key", r.get("gcm_key", "")).put("device_os", r.get("device_os", ""))
					.put("alarm_yn", "Y").put("member_cash", 0).put("member_bill", 0).put("bank_owner", "")
					.put("bank_name", "").put("bank_account", "").put("area_change_yn", "N").put("leave_yn", "N")
					.put("ins_date", Db.now()));
			// 추천인에게 적립 (금액은 data.json config.recommander_bill)
			if (recommander != null)
				db.bill(recommander, "추천인 적립 (" + email + ")", 0, db.config("recommander_bill"));
			return new JSONObject().put("member_idx", m.getInt("member_idx")).put("member_email", email)
					.put("member_tel", tel);
		});

		b.route("login", r -> {
			String email = r.need("member_email").trim();
			String pwd = r.get("member_pwd");
			JSONObject m = null;
			for (JSONObject o : db.where("member", "member_email", email))
				if (!o.optString("leave_yn").equals("Y"))
					m = o;
			if (m == null || !m.getString("member_pwd").equals(pwd))
				throw new Backend.Fail(-1, "이메일 또는 비밀번호가 일치하지 않습니다.");
			m.put("gcm_key", r.get("gcm_key", "")).put("device_os", r.get("device_os", ""));
			return new JSONObject().put("member_idx", String.valueOf(m.getInt("member_idx")))
					.put("member_email", m.getString("member_email")).put("member_name", m.getString("member_name"))
					.put("member_tel", m.getString("member_tel")).put("member_bill", String.valueOf(m.getInt("member_bill")))
					.put("member_spt_id", m.getString("member_spt_id")).put("is_required", m.getString("is_required"));
		});

		b.route("member/compulsory_reg_in", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			String city = r.need("city_cd"), region = r.need("region_cd"), town = r.need("town_cd");
			checkArea(db, city, region, town);
			String job = r.need("member_job");
			checkCode(db, "member_job", job);
			String gender = r.need("member_gender");
			if (!gender.equals("0") && !gender.equals("1"))
				throw new Backend.Fail(-1, "성별을 선택해 주세요.");
			String birth = r.need("member_birth");
			if (Db.parse(birth) == null || birth.length() != 10)
				throw new Backend.Fail(-1, "생년월일이 올바르지 않습니다.");
			m.put("city_cd", city).put("region_cd", region).put("town_cd", town).put("member_job", job)
					.put("member_name", r.need("member_name")).put("member_gender", gender).put("member_birth", birth)
					.put("is_required", "Y");
			return null;
		});

		b.route("member/optional_reg_in", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			for (String key : new String[] { "member_marry", "member_religion", "member_school", "member_policy",
					"member_salary" }) {
				String code = r.get(key, null);
				if (code != null) {
					checkCode(db, key, code);
					m.put(key, code);
				}
			}
			return null;
		});

		// 실제 서비스라면 임시 비밀번호를 메일로 보낸다: 대체 서버는 응답의 temp_pwd 로 알려준다.
		b.route("login/find_pwd", r -> {
			String email = r.need("member_email").trim();
			String name = r.need("member_name").trim();
			JSONObject m = null;
			for (JSONObject o : db.where("member", "member_email", email))
				if (!o.optString("leave_yn").equals("Y") && o.optString("member_name").equals(name))
					m = o;
			if (m == null)
				throw new Backend.Fail(-1, "일치하는 회원 정보가 없습니다.");
			String temp = randomCode(8).toLowerCase();
			m.put("member_pwd", temp);
			return new JSONObject().put("temp_pwd", temp);
		});

		b.route("member/member_ad_id", r -> {
			String adId = r.need("ad_id");
			if (db.find("ad_id", "ad_id", adId) == null)
				db.insert("ad_id", "ad_id_idx", new JSONObject().put("ad_id", adId).put("ins_date", Db.now()));
			return new JSONObject().put("ad_id_result", "Y");
		});

		b.route("logout", r -> {
			db.member(r.getInt("member_idx")).put("gcm_key", "");
			return null;
		});

		b.route("member/member_leave", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			String reason = r.need("leave_reason");
			// 적립된 캐시와 빌은 소멸
			if (m.getInt("member_cash") > 0)
				db.cash(m, "회원탈퇴 소멸", 1, m.getInt("member_cash"));
			if (m.getInt("member_bill") > 0)
				db.bill(m, "회원탈퇴 소멸", 1, m.getInt("member_bill"));
			m.put("leave_yn", "Y").put("leave_reason", reason).put("leave_date", Db.now()).put("gcm_key", "");
			return null;
		});
	}

	private static JSONObject list(List<JSONObject> rows) throws Exception {
		JSONArray arr = new JSONArray();
		for (JSONObject o : rows)
			arr.put(o);
		return new JSONObject().put("list_cnt", rows.size()).put("data_array", arr);
	}

	/** 새로 가입할 수 있는 이메일인지: 형식, 사용중, 탈퇴 후 3개월. */
	private static String checkNewEmail(Db db, String email) {
		String e = email.trim();
		if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new Backend.Fail(-1, "이메일 형식이 올바르지 않습니다.");
		for (JSONObject o : db.where("member", "member_email", e))
			if (!o.optString("leave_yn").equals("Y"))
				throw new Backend.Fail(-1, "이미 가입된 이메일입니다.");
		if (recentlyLeft(db, "member_email", e))
			throw new Backend.Fail(-1, "탈퇴 후 3개월 동안은 같은 정보로 재가입할 수 없습니다.");
		return e;
	}

	/** key 가 value 인 회원이 3개월 안에 탈퇴했는지. */
	private static boolean recentlyLeft(Db db, String key, String value) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -3);
		for (JSONObject o : db.where("member", key, value)) {
			Date left = Db.parse(o.optString("leave_date", null));
			if (o.optString("leave_yn").equals("Y") && left != null && left.after(c.getTime()))
				return true;
		}
		return false;
	}

	static boolean isVerified(Db db, String tel) {
		JSONObject v = db.find("phone_verify", "member_tel", tel);
		return v != null && v.optString("verified").equals("Y");
	}

	/** "01012345678", "010 1234 5678" → "010-1234-5678" */
	static String normalizeTel(String tel) {
		String d = tel.replaceAll("[^0-9]", "");
		if (d.length() < 9 || d.length() > 11)
			throw new Backend.Fail(-1, "휴대폰 번호가 올바르지 않습니다.");
		int head = d.startsWith("02") ? 2 : 3;
		int tail = 4;
		return d.substring(0, head) + "-" + d.substring(head, d.length() - tail) + "-" + d.substring(d.length() - tail);
	}

	/** info_list 에 있는 코드인지 (key = member_job, member_marry ...). */
	static void checkCode(Db db, String key, String code) throws Exception {
		JSONArray arr = db.ref.getJSONObject("info_list").getJSONArray(key);
		for (int i = 0; i < arr.length(); i++)
			if (arr.getJSONObject(i).getString("code").equals(code))
				return;
		throw new Backend.Fail(-1, "잘못된 선택입니다. (" + key + ")");
	}

	/** 시/구/동이 서로 맞는지. */
	static void checkArea(Db db, String city, String region, String town) {
		JSONObject reg = db.find("region", "region_cd", region);
		JSONObject tw = db.find("town", "town_cd", town);
		if (db.find("city", "city_cd", city) == null || reg == null || tw == null
				|| !Db.same(reg.opt("city_cd"), city) || !Db.same(tw.opt("region_cd"), region))
			throw new Backend.Fail(-1, "지역 정보가 올바르지 않습니다.");
	}

	private static String newSptId(Db db) {
		String id;
		do {
			id = randomCode(8);
		} while (db.find("member", "member_spt_id", id) != null);
		return id;
	}

	private static String randomCode(int len) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}
}
