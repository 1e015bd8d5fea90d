// Stands in for the API server's "my polls" and results endpoints (mypoll/*, poll/poll_delete, market/buying_poll_view, poll_statistics, check_reg_market_yn).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 내 설문 (만들기 탭): 개요 작성/수정, 문항 저장, 작성 완료, 견적, 결제, 삭제, 결과와 통계, 마켓 등록.
 * 상태(poll_state): 0 작성중 → 4 검토중 → 3 결제대기 → 1 진행중 → 2 완료.
 * 완료(2)는 HomeApi 의 give_endbill (목표 인원 도달) 과 Db.closeExpired (마감일 지남) 이 정한다.
 */
public class PollApi {

	static final int WRITE = 0, ING = 1, FINISH = 2, NOT_PAY = 3, REVIEW = 4;

	/** 대상 조건 필드 (없거나 "" = 제한 없음) */
	private static final String[] TARGETS = { "member_gender", "member_birth_s", "member_birth_e", "member_job", "city_cd",
			"region_cd", "town_cd", "member_marry", "member_religion", "member_school", "member_policy", "member_salary" };

	/** 목록(mypoll_state_list) 한 쪽의 행 수 */
	private static final int PAGE_SIZE = 10;

	static void register(Backend b, Db db) {
		// 상태별 내 설문 수와 마켓 판매 실적
		b.route("mypoll/mypoll_activity", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			int[] cnt = new int[5];
			int market = 0;
			for (JSONObject p : db.where("poll", "member_idx", m.get("member_idx"))) {
				int s = p.optInt("poll_state");
				if (s >= 0 && s < cnt.length)
					cnt[s]++;
				if (p.optString("reg_market_yn").equals("Y"))
					market++;
			}
			List<JSONObject> sold = db.where("order", "seller_idx", m.get("member_idx"));
			int sellPrice = 0;
			for (JSONObject o : sold)
				sellPrice += o.getInt("selling_price");
			return new JSONObject().put("poll_write", cnt[WRITE]).put("poll_file", cnt[REVIEW]).put("poll_notpay", cnt[NOT_PAY])
					.put("poll_ing", cnt[ING]).put("poll_finish", cnt[FINISH]).put("sell_cnt", sold.size())
					.put("sell_price", sellPrice).put("market_reg_cnt", market);
		});

		// 탭(상태) 별 내 설문 목록, 최근 것부터. 날짜는 앱이 "yyyy.MM.dd" 로 읽는다.
		b.route("mypoll/mypoll_state_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			Set<String> states = new HashSet<>(r.all("poll_state"));
			List<JSONObject> rows = new ArrayList<>();
			List<JSONObject> polls = db.filter("poll",
					p -> Db.same(p.opt("member_idx"), m.opt("member_idx")) && states.contains(p.optString("poll_state")));
			polls.sort((x, y) -> y.optInt("poll_idx") - x.optInt("poll_idx"));
			for (JSONObject p : polls) {
				int state = p.getInt("poll_state");
				JSONObject row = new JSONObject().put("poll_idx", p.get("poll_idx")).put("poll_state", state)
						.put("poll_title", p.optString("poll_title"));
				if (state == WRITE) {
					int written = questionCnt(db, p);
					int planned = p.optInt("poll_object_cnt") + p.optInt("poll_subject_cnt");
					row.put("upd_date", dot(p.optString("upd_date"))).put("writing_cnt", written)
							.put("writing_percent", planned <= 0 ? 0 : Math.min(100, written * 100 / planned));
				} else if (state == NOT_PAY || state == REVIEW) {
					row.put("upd_date", dot(p.optString("upd_date")));
				} else if (state == ING) {
					row.put("ing_percent", HomeApi.rate(p)).put("remain_time", Db.remainTime(p))
							.put("remain_cnt", Math.max(0, p.optInt("response_people_cnt") - p.optInt("complete_people_cnt")));
				} else if (state == FINISH) {
					row.put("poll_end_date", dot(p.optString("poll_finish_date", p.optString("poll_end_date"))))
							.put("response_member_cnt", p.optInt("complete_people_cnt"));
				}
				rows.add(row);
			}
			return Backend.page(rows, r.getInt("page_num", 1), PAGE_SIZE);
		});

		// 새 설문 (v2, 그리고 v1 "다음에 결제"): 작성중(0) 으로 만든다.
		// 파일 설문(reg_state 1)은 실제 서비스라면 운영자가 올린 문서를 문항으로 옮기지만, 운영자가 없으므로
		// 작성자가 문항을 직접 쓰고 파일은 수수료만 더한다.
		Backend.Handler create = r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = newPoll(m, r);
			db.insert("poll", "poll_idx", p);
			return new JSONObject().put("poll_idx", p.get("poll_idx"));
		};
		b.route("mypoll/mypoll_intro_reg", create);
		b.route("mypoll/mypoll_intro_reg_n", create);

		// v1 "지금 결제": 만들면서 계획한 문항 수로 결제한다 (캐시가 모자라면 -2, 설문도 만들지 않는다).
		b.route("mypoll/mypoll_intro_reg_y", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = newPoll(m, r);
			checkCash(m, price(db, p, 0));
			db.insert("poll", "poll_idx", p);
			pay(db, m, p);
			return new JSONObject().put("poll_idx", p.get("poll_idx"));
		});

		// 개요 보기: 저장된 값 + 실제 저장된 문항 수 (가격 계산에 쓰인다)
		b.route("mypoll/mypoll_intro_view", r -> {
			JSONObject p = ownPoll(db, r);
			JSONObject out = new JSONObject(p.toString());
			out.put("poll_object_real_cnt", osCnt(db, p, "O")).put("poll_subject_real_cnt", osCnt(db, p, "S"));
			out.put("pg_state", p.optString("pg_state", "N"));
			return out;
		});

		// 개요 수정 (v2, 그리고 v1 "다음에 결제"): 결제 전(0, 4, 3) 에만
		Backend.Handler modify = r -> {
			JSONObject p = ownPoll(db, r);
			checkEditable(p);
			fill(p, r);
			return new JSONObject().put("poll_idx", p.get("poll_idx"));
		};
		b.route("mypoll/mypoll_intro_modi", modify);
		b.route("mypoll/mypoll_intro_update_n", modify);

		// v1 수정 후 결제: 아직 결제하지 않았으면 결제한다 (모자라면 -2, 수정도 하지 않는다)
		b.route("mypoll/mypoll_intro_update_y", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = ownPoll(db, r);
			checkEditable(p);
			JSONObject edited = new JSONObject(p.toString());
			fill(edited, r);
			boolean unpaid = !p.optString("pg_state").equals("Y");
			if (unpaid)
				checkCash(m, price(db, edited, questionCnt(db, p)));
			fill(p, r);
			if (unpaid)
				pay(db, m, p);
			return new JSONObject().put("poll_idx", p.get("poll_idx"));
		});

		// 견적: 결제와 같은 규칙으로 계산한 금액. 실제 서비스는 이를 메일로 보낸다 (앱은 답을 읽지 않는다).
		b.route("mypoll/estimate_view", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = ownPoll(db, r);
			return new JSONObject().put("member_email", m.optString("member_email"))
					.put("estimate_price", price(db, p, questionCnt(db, p)));
		});

		// 결제 (v2): 결제대기(3) 설문을 주인의 캐시로 결제하고 바로 진행중(1) 으로.
		// 실제 서비스라면 운영자가 결제된 설문을 확인해 시작하지만, 운영자가 없으므로 이 대체 서버가 그 검토를 스스로 넘긴다.
		b.route("mypoll/mypoll_purchase", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = ownPoll(db, r);
			if (p.optInt("poll_state") != NOT_PAY)
				throw new Backend.Fail(-1, "결제대기 중인 설문만 결제할 수 있습니다.");
			Date end = Db.parse(p.optString("poll_end_date", null));
			if (end != null && end.before(new Date()))
				throw new Backend.Fail(-1, "마감일이 지났습니다. 설문 개요에서 마감일을 수정해 주세요.");
			checkCash(m, price(db, p, questionCnt(db, p)));
			pay(db, m, p);
			return new JSONObject().put("poll_idx", p.get("poll_idx"));
		});

		// 문항과 보기 (순서대로). v1 은 poll_idx 만 보낸다. 문항이 없으면 빈 data_array 와 1000.
		b.route("mypoll/get_question_example", r -> {
			JSONObject p = poll(db, r.getInt("poll_idx"));
			JSONArray qs = db.questions(p.getInt("poll_idx"));
			// v1 (poll_idx 만 보낸다) 은 받은 문항마다 한 쪽을 만든다: 작성중인 설문은 계획한 문항 수만큼 빈 문항(유형 -1)으로 채운다
			for (int n = qs.length(); r.get("member_idx", null) == null && p.optInt("poll_state") == WRITE
					&& n < p.optInt("poll_object_cnt") + p.optInt("poll_subject_cnt"); n++)
				qs.put(new JSONObject().put("question_num", n + 1).put("question_type", -1).put("examples", new JSONArray()));
			return new JSONObject().put("poll_object_cnt", p.optInt("poll_object_cnt"))
					.put("poll_subject_cnt", p.optInt("poll_subject_cnt")).put("list_cnt", qs.length()).put("data_array", qs);
		});

		// 임시저장: 문항을 순서대로 통째로 바꾼다 (작성중인 설문만)
		b.route("mypoll/mypoll_qa_save", r -> {
			JSONObject p = poll(db, r.getInt("poll_idx"));
			saveQuestions(db, p, new JSONArray(r.need("data_array")));
			return null;
		});

		// 작성 완료: 저장하고 검토(4) 로 넘긴다. 검토할 운영자가 없으므로 이 대체 서버가 검토를 바로 통과시켜
		// 결제대기(3) 로 둔다 (v1 에서 미리 결제한 설문은 그대로 진행중(1)).
		b.route("mypoll/mypoll_qa_complete", r -> {
			JSONObject p = poll(db, r.getInt("poll_idx"));
			saveQuestions(db, p, new JSONArray(r.need("data_array")));
			if (questionCnt(db, p) == 0)
				throw new Backend.Fail(-1, "문항을 1개 이상 작성해 주세요.");
			// 검토 통과
			p.put("poll_state", NOT_PAY).put("upd_date", Db.now());
			if (p.optString("pg_state").equals("Y"))
				start(p);
			return null;
		});

		// 삭제: 결제 전 설문만 (문항, 보기와 함께)
		b.route("poll/poll_delete", r -> {
			JSONObject p = ownPoll(db, r);
			checkEditable(p);
			int idx = p.getInt("poll_idx");
			db.remove("example", e -> e.optInt("poll_idx") == idx);
			db.remove("question", q -> q.optInt("poll_idx") == idx);
			db.remove("poll", x -> x.optInt("poll_idx") == idx);
			return null;
		});

		// 결과 메일 (주인): 메일을 보낼 수 없으므로 받을 주소만 돌려준다 (앱은 읽지 않는다)
		b.route("mypoll/take_result", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = ownPoll(db, r);
			if (p.optInt("poll_state") != ING && p.optInt("poll_state") != FINISH)
				throw new Backend.Fail(-1, "진행중이거나 완료된 설문만 결과를 받을 수 있습니다.");
			return new JSONObject().put("member_email", m.optString("member_email"));
		});

		// 결과 화면 머리: 상태, 진행률, 응답 인원, 문항 탭 (주인과 구매자가 함께 쓴다)
		b.route("market/buying_poll_view", r -> {
			JSONObject p = poll(db, r.getInt("poll_idx"));
			JSONArray qs = db.questions(p.getInt("poll_idx"));
			JSONArray tabs = new JSONArray();
			for (int i = 0; i < qs.length(); i++) {
				JSONObject q = qs.getJSONObject(i);
				tabs.put(new JSONObject().put("poll_question_idx", q.get("poll_question_idx"))
						.put("question_type", q.getInt("question_type")).put("question_num", q.get("question_num")));
			}
			return new JSONObject().put("poll_state", p.optInt("poll_state")).put("poll_title", p.optString("poll_title"))
					.put("selling_price", p.optInt("selling_price")).put("response_people_cnt", p.optInt("complete_people_cnt"))
					.put("poll_question_cnt", qs.length()).put("ing_percent", HomeApi.rate(p)).put("question_array", tabs);
		});

		b.route("market/poll_statistics", r -> statistics(db, r));

		// 마켓 등록 가능 여부: 완료된 내 설문만
		b.route("market/check_reg_market_yn", r -> {
			JSONObject p = ownPoll(db, r);
			checkFinished(p);
			return new JSONObject().put("poll_idx", p.get("poll_idx")).put("reg_market_yn", p.optString("reg_market_yn", "N"))
					.put("poll_title", p.optString("poll_title")).put("poll_contents", marketContents(p))
					.put("selling_price", p.optInt("selling_price")).put("tag_name", p.optString("tag_name"));
		});

		// 마켓에 올리기 (가격, 태그, 소개) / 내리기
		b.route("mypoll/change_market_yn", r -> {
			JSONObject p = ownPoll(db, r);
			checkFinished(p);
			if (r.need("reg_market_yn").equals("Y")) {
				if (r.get("selling_price", null) == null)
					throw new Backend.Fail(-1, "판매 가격을 입력해 주세요.");
				p.put("reg_market_yn", "Y").put("selling_price", r.getInt("selling_price"))
						.put("tag_name", r.get("tag_name", "")).put("market_contents", r.get("poll_contents", ""))
						.put("market_date", Db.now());
			} else {
				p.put("reg_market_yn", "N");
			}
			return null;
		});
	}

	/** poll_idx 의 설문, 없으면 거절. */
	static JSONObject poll(Db db, int pollIdx) {
		JSONObject p = db.find("poll", "poll_idx", pollIdx);
		if (p == null)
			throw new Backend.Fail(-1, "설문 정보가 없습니다.");
		return p;
	}

	/** 요청한 회원(member_idx) 의 설문(poll_idx), 아니면 거절. */
	private static JSONObject ownPoll(Db db, Req r) {
		JSONObject m = db.member(r.getInt("member_idx"));
		JSONObject p = poll(db, r.getInt("poll_idx"));
		if (!Db.same(p.opt("member_idx"), m.opt("member_idx")))
			throw new Backend.Fail(-1, "설문 정보가 없습니다.");
		return p;
	}

	static int questionCnt(Db db, JSONObject p) {
		return db.where("question", "poll_idx", p.opt("poll_idx")).size();
	}

	/** question_os 가 os ("O" 객관식, "S" 주관식) 인 저장된 문항 수 */
	private static int osCnt(Db db, JSONObject p, String os) {
		int n = 0;
		for (JSONObject q : db.where("question", "poll_idx", p.opt("poll_idx")))
			if (q.optString("question_os").equals(os))
				n++;
		return n;
	}

	/** 마켓 소개글: 등록할 때 쓴 글, 없으면 설문 개요 */
	static String marketContents(JSONObject p) {
		String s = p.optString("market_contents");
		return s.isEmpty() ? p.optString("poll_contents") : s;
	}

	/** "yyyy-MM-dd HH:mm:ss" → "yyyy.MM.dd" (목록 화면의 형식) */
	private static String dot(String date) {
		Date d = Db.parse(date);
		return d == null ? date : Db.format(d, "yyyy.MM.dd");
	}

	private static JSONObject newPoll(JSONObject m, Req r) throws Exception {
		JSONObject p = new JSONObject().put("member_idx", m.get("member_idx")).put("poll_state", WRITE).put("pg_state", "N")
				.put("reg_state", 0).put("reg_filedata", "").put("reg_market_yn", "N").put("selling_price", 0)
				.put("tag_name", "").put("complete_people_cnt", 0).put("poll_bill", 0).put("ins_date", Db.now());
		fill(p, r);
		return p;
	}

	/** 개요 필드를 요청 값으로. 보내지 않은 대상 조건은 제한 없음(""), reg_state/reg_filedata 는 보냈을 때만 (v2 수정은 보내지 않는다). */
	private static void fill(JSONObject p, Req r) throws Exception {
		String end = r.need("poll_end_date");
		if (Db.parse(end) == null)
			throw new Backend.Fail(-1, "마감일이 올바르지 않습니다.");
		int cnt = r.getInt("response_people_cnt");
		if (cnt <= 0)
			throw new Backend.Fail(-1, "응답 인원을 입력해 주세요.");
		p.put("poll_title", r.need("poll_title")).put("poll_contents", r.get("poll_contents", "")).put("response_people_cnt", cnt)
				.put("poll_end_date", end).put("poll_object_cnt", r.getInt("poll_object_cnt", 0))
				.put("poll_subject_cnt", r.getInt("poll_subject_cnt", 0)).put("upd_date", Db.now());
		for (String key : TARGETS)
			p.put(key, r.get(key, ""));
		if (r.get("reg_state", null) != null)
			p.put("reg_state", r.getInt("reg_state")).put("reg_filedata", r.get("reg_filedata", ""));
	}

	private static void checkEditable(JSONObject p) {
		int s = p.optInt("poll_state");
		if (s != WRITE && s != REVIEW && s != NOT_PAY)
			throw new Backend.Fail(-1, "진행중이거나 완료된 설문은 수정하거나 삭제할 수 없습니다.");
	}

	private static void checkFinished(JSONObject p) {
		if (p.optInt("poll_state") != FINISH)
			throw new Backend.Fail(-1, "완료된 설문만 마켓에 올릴 수 있습니다.");
	}

	/**
	 * 설문 결제 금액 (SummaryPayV2Fragment.calcPrice 와 같은 규칙): 문항 수 q 의 1인 단가 × 목표 인원 = base,
	 * base + base/10, 파일 설문이면 + file_poll_fee, 10 단위 반올림. q 가 0 이면 계획한 문항 수 (v1 은 문항보다 먼저 결제한다).
	 */
	private static int price(Db db, JSONObject p, int q) throws Exception {
		if (q == 0)
			q = p.optInt("poll_object_cnt") + p.optInt("poll_subject_cnt");
		int base = db.perPersonPrice(q) * p.optInt("response_people_cnt");
		double total = base + base / 10 + (p.optInt("reg_state") == 1 ? db.config("file_poll_fee") : 0);
		return (int) (Math.round(total * 0.1) * 10);
	}

	private static void checkCash(JSONObject m, int price) {
		if (m.optInt("member_cash") < price)
			throw new Backend.Fail(-2, "캐시가 부족합니다. (결제 금액 " + price + "캐시, 보유 " + m.optInt("member_cash") + "캐시)");
	}

	/**
	 * 주인의 캐시로 결제한다 (잔액은 checkCash 로 먼저 확인). 응답자 1명의 보상(poll_bill) 은 1인 단가다
	 * (주인은 그 위에 10% 를 더 낸다). 이미 결제대기(3) 면 바로 시작한다.
	 */
	private static void pay(Db db, JSONObject m, JSONObject p) throws Exception {
		int q = questionCnt(db, p);
		int price = price(db, p, q);
		db.cash(m, "설문 결제 (" + p.optString("poll_title") + ")", 1, price);
		if (q == 0)
			q = p.optInt("poll_object_cnt") + p.optInt("poll_subject_cnt");
		p.put("pg_state", "Y").put("pay_price", price).put("poll_bill", db.perPersonPrice(q)).put("upd_date", Db.now());
		if (p.optInt("poll_state") == NOT_PAY)
			start(p);
	}

	private static void start(JSONObject p) throws Exception {
		p.put("poll_state", ING).put("poll_start_date", Db.now()).put("upd_date", Db.now());
	}

	/**
	 * 문항을 data_array 의 순서대로 통째로 바꾼다: question_num, example_num 은 위치+1 (v2 는 보내지 않는다).
	 * 작성중(0) 설문만.
	 */
	private static void saveQuestions(Db db, JSONObject p, JSONArray arr) throws Exception {
		if (p.optInt("poll_state") != WRITE)
			throw new Backend.Fail(-1, "작성중인 설문만 문항을 수정할 수 있습니다.");
		int idx = p.getInt("poll_idx");
		db.remove("example", e -> e.optInt("poll_idx") == idx);
		db.remove("question", q -> q.optInt("poll_idx") == idx);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject in = arr.getJSONObject(i);
			int type = in.optInt("question_type", -1);
			if (type < 0)
				continue;
			JSONObject q = db.insert("question", "poll_question_idx", new JSONObject().put("poll_idx", idx)
					.put("question_num", i + 1).put("question_type", type)
					.put("question_os", in.optString("question_os", type == 4 ? "S" : "O"))
					.put("question_title", in.optString("question_title")).put("question_img", in.optString("question_img"))
					.put("question_sub_1", in.optString("question_sub_1")).put("question_sub_2", in.optString("question_sub_2"))
					.put("example_answer", in.optString("example_answer")));
			JSONArray exs = in.optJSONArray("examples");
			for (int j = 0; exs != null && j < exs.length(); j++) {
				JSONObject e = exs.getJSONObject(j);
				db.insert("example", "poll_example_idx", new JSONObject().put("poll_idx", idx)
						.put("poll_question_idx", q.get("poll_question_idx")).put("example_num", j + 1)
						.put("example_title", e.optString("example_title")).put("example_img", e.optString("example_img"))
						.put("finish_yn", e.optString("finish_yn", "N")).put("move_question", e.optString("move_question"))
						.put("etc_yn", e.optString("etc_yn", "N")));
			}
		}
		p.put("upd_date", Db.now());
	}

	/**
	 * 한 문항의 통계: 완료한 참여(poll_ing_state 2) 의 답 중, 응답자의 성별, 나이대(생년월일로), 지역(city_cd), 직업이
	 * 요청한 값과 맞는 것만 센다. sort "1" 이면 결과가 큰 순서, 아니면 보기 순서.
	 */
	private static JSONObject statistics(Db db, Req r) throws Exception {
		JSONObject p = poll(db, r.getInt("poll_idx"));
		JSONObject q = db.find("question", "poll_question_idx", r.getInt("poll_question_idx"));
		if (q == null || !Db.same(q.opt("poll_idx"), p.opt("poll_idx")))
			throw new Backend.Fail(-1, "문항 정보가 없습니다.");
		String gender = r.get("member_gender", null), band = r.get("member_birth", null);
		String city = r.get("city_cd", null), job = r.get("member_job", null);
		boolean byResult = r.get("sort", "0").equals("1");

		List<JSONObject> answers = new ArrayList<>();
		for (JSONObject a : db.where("answer", "poll_question_idx", q.get("poll_question_idx"))) {
			JSONObject ing = db.find("participation", "poll_ing_idx", a.opt("poll_ing_idx"));
			if (ing == null || ing.optInt("poll_ing_state") != 2)
				continue;
			JSONObject m = db.find("member", "member_idx", a.opt("member_idx"));
			if (m == null || (gender != null && !gender.equals(m.optString("member_gender")))
					|| (band != null && !band.equals(Db.ageBand(m.optString("member_birth"))))
					|| (city != null && !city.equals(m.optString("city_cd")))
					|| (job != null && !job.equals(m.optString("member_job"))))
				continue;
			if (a.optString("answer").trim().isEmpty())
				continue; // 건너뛴 문항
			answers.add(a);
		}

		List<JSONObject> examples = db.where("example", "poll_question_idx", q.get("poll_question_idx"));
		examples.sort((x, y) -> x.optInt("example_num") - y.optInt("example_num"));
		JSONArray exampleArray = new JSONArray();
		for (JSONObject e : examples)
			exampleArray.put(new JSONObject().put("example_num", String.valueOf(e.get("example_num")))
					.put("example_title", e.optString("example_title")).put("example_img", e.optString("example_img"))
					.put("finish_yn", e.optString("finish_yn")).put("move_question", e.optString("move_question"))
					.put("etc_yn", e.optString("etc_yn")));

		int type = q.getInt("question_type");
		JSONObject out = new JSONObject().put("poll_question_idx", q.get("poll_question_idx"))
				.put("question_num", q.get("question_num")).put("question_type", type)
				.put("question_title", q.optString("question_title")).put("question_img", q.optString("question_img"))
				.put("question_sub_1", q.optString("question_sub_1")).put("question_sub_2", q.optString("question_sub_2"))
				.put("example_array", exampleArray);
		JSONArray stats = new JSONArray();
		List<JSONObject> rows = new ArrayList<>();

		if (type == 0 || type == 1) {
			// 보기마다 고른 사람 수와 응답자 중 비율, 그리고 "기타" 에 쓴 글
			JSONArray etc = new JSONArray();
			for (JSONObject e : examples) {
				int cnt = 0;
				for (JSONObject a : answers)
					if (picks(a).contains(e.optInt("example_num")))
						cnt++;
				rows.add(new JSONObject().put("example_num", String.valueOf(e.get("example_num")))
						.put("example_title", e.optString("example_title")).put("response_cnt", cnt)
						.put("response_percent", (int) Math.round(cnt * 100.0 / answers.size())));
			}
			for (JSONObject a : answers)
				if (!a.optString("answer_etc").trim().isEmpty())
					etc.put(new JSONObject().put("answer_etc", a.optString("answer_etc")));
			out.put("answer_etc_array", etc);
			if (byResult)
				rows.sort((x, y) -> y.optInt("response_cnt") - x.optInt("response_cnt"));
		} else if (type == 2) {
			// 순위: k 개 중 i 번째(0부터) 로 고른 보기는 k-i 점. 점수와 전체 점수 중 비율.
			int total = 0;
			int[] score = new int[examples.size()];
			for (JSONObject a : answers) {
				List<Integer> order = picks(a);
				for (int i = 0; i < order.size(); i++)
					for (int j = 0; j < examples.size(); j++)
						if (examples.get(j).optInt("example_num") == order.get(i)) {
							score[j] += order.size() - i;
							total += order.size() - i;
						}
			}
			for (int j = 0; j < examples.size(); j++)
				rows.add(new JSONObject().put("example_num", String.valueOf(examples.get(j).get("example_num")))
						.put("example_title", examples.get(j).optString("example_title")).put("example_score", score[j])
						.put("example_percent", total == 0 ? 0 : (int) Math.round(score[j] * 100.0 / total)));
			if (byResult)
				rows.sort((x, y) -> y.optInt("example_score") - x.optInt("example_score"));
		} else if (type == 3) {
			// 별점: 0.0, 0.5 … 5.0 의 11 칸과 평균
			int[] cnt = new int[11];
			double sum = 0;
			int n = 0;
			for (JSONObject a : answers) {
				try {
					double v = Double.parseDouble(a.optString("answer").trim());
					cnt[(int) Math.max(0, Math.min(10, Math.round(v * 2)))]++;
					sum += v;
					n++;
				} catch (NumberFormatException ignored) {
				}
			}
			for (int c : cnt)
				stats.put(new JSONObject().put("response_cnt", c));
			out.put("star_average", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
		} else {
			// 주관식: 답 하나에 한 줄
			for (JSONObject a : answers)
				stats.put(new JSONObject().put("answer", a.optString("answer")));
		}
		if (!answers.isEmpty())
			for (JSONObject row : rows)
				stats.put(row);
		return out.put("answer_statistics", stats);
	}

	/** "1,3" → [1, 3] (객관식/순위 답: 고른 example_num 들, 순서대로) */
	private static List<Integer> picks(JSONObject a) {
		List<Integer> out = new ArrayList<>();
		for (String s : a.optString("answer").split(","))
			try {
				out.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException ignored) {
			}
		return out;
	}
}
