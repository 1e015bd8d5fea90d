// Stands in for the API server's my-page endpoints: profile, cash/bill, Q&A, my polls, file upload (mypage/*, cashbill/*, qa/*).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 내 정보: 마이페이지, 알림 설정, 프로필 보기/수정, 비밀번호 변경, 캐시·빌 잔액과 내역, 출금, 선물, 충전,
 * 1:1 문의, 참여한 설문, 파일 올리기.
 */
public class ProfileApi {

	/** QnaViewFragment 의 분류 순서 (qa_category 0..8) */
	private static final String[] QA_CATEGORY = { "일반문의", "개인정보", "설문진행", "설문구매", "설문판매", "결제, 환불", "적립금",
			"부가서비스", "건의사항" };

	static void register(Backend b, Db db) {
		b.route("mypage/mypage_view", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			return new JSONObject().put("member_idx", m.getInt("member_idx")).put("member_name", m.optString("member_name"))
					.put("member_email", m.optString("member_email")).put("member_bill", m.getInt("member_bill"))
					.put("member_cash", m.getInt("member_cash")).put("alarm_yn", m.optString("alarm_yn"));
		});

		b.route("mypage/alarm_mod", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			String yn = r.need("alarm_yn").toUpperCase();
			if (!yn.equals("Y") && !yn.equals("N"))
				throw new Backend.Fail(-1, "잘못된 값입니다. (alarm_yn)");
			m.put("alarm_yn", yn);
			return new JSONObject().put("alarm_yn", yn);
		});

		b.route("mypage/member_info", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject out = new JSONObject();
			for (String key : new String[] { "member_name", "member_email", "member_gender", "member_birth", "member_tel",
					"city_cd", "region_cd", "town_cd", "member_job", "member_marry", "member_religion", "member_school",
					"member_policy", "member_salary", "bank_owner", "bank_name", "bank_account", "area_change_yn" })
				out.put(key, m.opt(key));
			JSONObject city = db.find("city", "city_cd", m.optString("city_cd"));
			JSONObject region = db.find("region", "region_cd", m.optString("region_cd"));
			JSONObject town = db.find("town", "town_cd", m.optString("town_cd"));
			return out.put("member_idx", m.getInt("member_idx"))
					.put("city_name", city == null ? "" : city.getString("city_name"))
					.put("region_name", region == null ? "" : region.getString("region_name"))
					.put("town_name", town == null ? "" : town.getString("town_name"));
		});

		b.route("mypage/member_info_mod", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			String name = r.need("member_name");
			String tel = MemberApi.normalizeTel(r.need("member_tel"));
			if (!tel.equals(m.optString("member_tel")) && !MemberApi.isVerified(db, tel))
				throw new Backend.Fail(-1, "변경한 휴대폰 번호를 인증해 주세요.");
			String city = r.need("city_cd"), region = r.need("region_cd"), town = r.need("town_cd");
			MemberApi.checkArea(db, city, region, town);
			String job = r.need("member_job");
			MemberApi.checkCode(db, "member_job", job);
			// 선택 정보는 고르지 않았으면 "null" 로 온다
			for (String key : new String[] { "member_marry", "member_religion", "member_school", "member_policy",
					"member_salary" }) {
				String code = r.get(key, "");
				if (!code.isEmpty())
					MemberApi.checkCode(db, key, code);
				m.put(key, code);
			}
			m.put("member_name", name).put("member_tel", tel).put("city_cd", city).put("region_cd", region)
					.put("town_cd", town).put("member_job", job)
					.put("area_change_yn", r.get("area_change_yn", "N"));
			// 계좌 항목은 보내지 않으면 그대로 둔다
			for (String key : new String[] { "bank_owner", "bank_name", "bank_account" })
				m.put(key, r.get(key, m.optString(key)));
			return null;
		});

		b.route("mypage/member_pwd_change", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			if (!m.getString("member_pwd").equals(r.get("member_pwd")))
				throw new Backend.Fail(-1, "현재 비밀번호가 일치하지 않습니다.");
			String pwd = r.need("new_pwd");
			if (!pwd.equals(r.get("re_pwd")))
				throw new Backend.Fail(-1, "새 비밀번호가 일치하지 않습니다.");
			m.put("member_pwd", pwd);
			return null;
		});

		b.route("cashbill/my_cashbill", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			int cash = m.getInt("member_cash"), bill = m.getInt("member_bill");
			return new JSONObject().put("member_idx", m.getInt("member_idx")).put("member_cash", cash)
					.put("member_bill", bill).put("member_cal", cash + bill).put("calculate_rate", db.config("calculate_rate"));
		});

		b.route("cashbill/cash_list", r -> history(db, "cash", "cash_idx", db.member(r.getInt("member_idx")), r.getInt("page_num", 1)));
		b.route("cashbill/bill_list", r -> history(db, "bill", "bill_idx", db.member(r.getInt("member_idx")), r.getInt("page_num", 1)));

		// 출금 신청: 잔액에서 빼고 신청을 남긴다. 계좌 입금은 운영자의 일이라 대체 서버는 신청까지만 한다.
		b.route("cashbill/withdraw", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			int cash = r.getInt("withdraw_want_cash", 0), bill = r.getInt("withdraw_want_bill", 0);
			if (cash < 0 || bill < 0 || cash + bill == 0)
				throw new Backend.Fail(-1, "출금할 금액을 입력해 주세요.");
			if (cash > m.getInt("member_cash"))
				throw new Backend.Fail(-1, "출금 신청 금액이 보유 캐시보다 많습니다.");
			if (bill > m.getInt("member_bill"))
				throw new Backend.Fail(-1, "출금 신청 금액이 보유 빌보다 많습니다.");
			if (m.optString("bank_account").isEmpty())
				throw new Backend.Fail(-1, "출금 받을 계좌를 프로필 수정에서 먼저 등록해 주세요.");
			int realCash = cash * (100 - db.config("calculate_rate")) / 100;
			if (cash > 0)
				db.cash(m, "출금 신청", 1, cash);
			if (bill > 0)
				db.bill(m, "출금 신청", 1, bill);
			db.insert("withdraw", "withdraw_idx", new JSONObject().put("member_idx", m.getInt("member_idx"))
					.put("withdraw_want_cash", cash).put("withdraw_real_cash", realCash).put("withdraw_want_bill", bill)
					.put("withdraw_real_bill", bill).put("bank_owner", m.optString("bank_owner"))
					.put("bank_name", m.optString("bank_name")).put("bank_account", m.optString("bank_account"))
					.put("withdraw_state", "신청").put("ins_date", Db.now()));
			return null;
		});

		b.route("cashbill/present", r -> {
			JSONObject giver = db.member(r.getInt("give_member_idx"));
			int bill = r.getInt("present_bill");
			String email = r.need("take_member_email").trim();
			JSONObject taker = null;
			for (JSONObject o : db.where("member", "member_email", email))
				if (!o.optString("leave_yn").equals("Y"))
					taker = o;
			if (taker == null)
				throw new Backend.Fail(-1, "받는 회원을 찾을 수 없습니다.");
			if (taker == giver)
				throw new Backend.Fail(-1, "자신에게는 선물할 수 없습니다.");
			if (bill <= 0)
				throw new Backend.Fail(-1, "선물할 빌을 입력해 주세요.");
			if (bill > giver.getInt("member_bill"))
				throw new Backend.Fail(-1, "보유 빌이 부족합니다.");
			db.bill(giver, taker.getString("member_email") + "님에게 선물", 1, bill);
			db.bill(taker, giver.getString("member_email") + "님의 선물", 0, bill);
			return null;
		});

		b.route("cashbill/charge_cash", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			int price = r.getInt("charge_price");
			if (price <= 0)
				throw new Backend.Fail(-1, "충전 금액이 올바르지 않습니다.");
			String orderNo = r.get("order_no", null);
			// 같은 주문번호는 한 번만 충전
			if (orderNo != null && db.find("charge", "order_no", orderNo) != null)
				return null;
			db.insert("charge", "charge_idx", new JSONObject().put("member_idx", m.getInt("member_idx"))
					.put("charge_price", price).put("order_no", orderNo == null ? "" : orderNo).put("ins_date", Db.now()));
			db.cash(m, "캐시 충전", 0, price);
			return null;
		});

		b.route("qa/qa_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject q : newestFirst(db.where("qa", "member_idx", m.getInt("member_idx")), "qa_idx"))
				rows.add(new JSONObject().put("qa_idx", q.getInt("qa_idx")).put("qa_category", q.getInt("qa_category"))
						.put("title", q.getString("title")).put("reply_yn", q.getString("reply_yn"))
						.put("ins_date", q.getString("ins_date")).put("ins_date_format", "yyyy.MM.dd"));
			return Backend.page(rows, 1, 0);
		});

		// 답변은 운영자의 일: 대체 서버는 접수하면서 바로 접수 답변을 단다.
		b.route("qa/qa_reg_in", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			int category = r.getInt("qa_category", -1);
			if (category < 0 || category >= QA_CATEGORY.length)
				throw new Backend.Fail(-1, "문의 유형을 선택해 주세요.");
			String title = r.get("title", null), contents = r.get("contents", null);
			if (title == null || contents == null)
				throw new Backend.Fail(-1, "제목과 내용을 입력해 주세요.");
			db.insert("qa", "qa_idx", new JSONObject().put("member_idx", m.getInt("member_idx")).put("qa_category", category)
					.put("title", title).put("contents", contents).put("ins_date", Db.now()).put("reply_yn", "Y")
					.put("reply_contents", "[" + QA_CATEGORY[category] + "] '" + title + "' 문의가 접수되었습니다. 담당자가 확인 후 "
							+ m.optString("member_email") + " 으로 자세히 안내해 드리겠습니다.")
					.put("reply_date", Db.now()));
			return null;
		});

		b.route("qa/qa_view", r -> {
			JSONObject q = db.find("qa", "qa_idx", r.getInt("qa_idx"));
			if (q == null)
				throw new Backend.Fail(-1, "삭제되었거나 없는 문의입니다.");
			JSONObject out = new JSONObject(q.toString());
			out.remove("member_idx");
			return out;
		});

		b.route("mypoll/mypoll_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			List<JSONObject> rows = new ArrayList<>();
			int bill = 0;
			for (JSONObject ing : newestFirst(db.where("participation", "member_idx", m.getInt("member_idx")), "poll_ing_idx")) {
				if (ing.getInt("poll_ing_state") != HomeApi.COMPLETE)
					continue;
				JSONObject p = db.find("poll", "poll_idx", ing.getInt("poll_idx"));
				bill += ing.getInt("gain_bill_price");
				rows.add(new JSONObject().put("poll_idx", ing.getInt("poll_idx")).put("poll_ing_idx", ing.getInt("poll_ing_idx"))
						.put("poll_title", p == null ? "(삭제된 설문)" : p.optString("poll_title"))
						.put("poll_start_date", Db.format(Db.parse(ing.getString("poll_start_date")), "yyyy.MM.dd"))
						.put("gain_bill_price", ing.getInt("gain_bill_price")));
			}
			return Backend.page(rows, 1, 0).put("total_mypoll_cnt", rows.size()).put("total_mypoll_bill", bill);
		});

		b.route("poll/poll_participate_view", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			JSONObject ing = HomeApi.participation(db, m, p);
			if (ing == null)
				throw new Backend.Fail(-1, "참여한 설문이 아닙니다.");
			return HomeApi.questions(db, p, ing);
		});

		b.route("common/fileUpload_action", r -> {
			if (r.file() == null)
				throw new Backend.Fail(-1, "파일이 없습니다.");
			return new JSONObject().put("file_path", b.saveFile(r.fileName(), r.fileType(), r.file()));
		});
	}

	/** cash_list / bill_list: 이 회원의 내역, 최근 것부터, 한 쪽에 10개씩. */
	private static JSONObject history(Db db, String table, String idxKey, JSONObject m, int pageNum) throws Exception {
		return Backend.page(newestFirst(db.where(table, "member_idx", m.getInt("member_idx")), idxKey), pageNum, 10);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, String idxKey) {
		rows.sort(Comparator.comparingInt((JSONObject o) -> o.optInt(idxKey)).reversed());
		return rows;
	}
}
