// Stands in for the API server's home endpoints: poll list, notices, answering a poll (main/*, poll/*).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * 홈: 참여할 수 있는 설문 목록, 공지/가이드와 읽음 표시, 설문 참여 (시작, 문항과 저장된 답, 답 저장, 완료 보상).
 */
public class HomeApi {

	/** 참여 상태 (participation.poll_ing_state) */
	static final int ING = 0, COMPLETE = 2;

	static void register(Backend b, Db db) {
		b.route("main/polling_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			List<JSONObject> polls = db.filter("poll", p -> canJoin(db, m, p));
			// 마감이 가까운 순
			polls.sort(Comparator.comparing(p -> p.optString("poll_end_date")));
			List<JSONObject> rows = new java.util.ArrayList<>();
			for (JSONObject p : polls) {
				JSONObject ing = participation(db, m, p);
				rows.add(new JSONObject().put("poll_idx", String.valueOf(p.getInt("poll_idx")))
						.put("poll_title", p.optString("poll_title")).put("poll_bill", String.valueOf(p.optInt("poll_bill")))
						.put("participation_rate", rate(p)).put("remain_time", Db.remainTime(p))
						.put("poll_ing_state", ing == null ? 1 : ING));
			}
			return Backend.page(rows, r.getInt("page_num", 1), 10);
		});

		b.route("main/news_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			List<JSONObject> notices = db.filter("notice", n -> true);
			notices.sort(Comparator.comparing((JSONObject n) -> n.optString("ins_date")).reversed());
			List<JSONObject> rows = new java.util.ArrayList<>();
			for (JSONObject n : notices)
				rows.add(notice(n).put("read_yn", isRead(db, m, n) ? "Y" : "N"));
			return Backend.page(rows, r.getInt("page_num", 1), 10);
		});

		b.route("main/news_view", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject n = db.find("notice", "board_idx", r.getInt("board_idx"));
			if (n == null)
				throw new Backend.Fail(-1, "삭제되었거나 없는 게시물입니다.");
			if (!isRead(db, m, n))
				db.insert("notice_read", "read_idx", new JSONObject().put("member_idx", m.getInt("member_idx"))
						.put("board_idx", n.getInt("board_idx")).put("ins_date", Db.now()));
			return notice(n);
		});

		b.route("poll/poll_before_view", r -> {
			db.member(r.getInt("member_idx"));
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			return new JSONObject().put("poll_idx", p.getInt("poll_idx")).put("poll_title", p.optString("poll_title"))
					.put("poll_contents", p.optString("poll_contents"))
					.put("list_cnt", db.where("question", "poll_idx", p.getInt("poll_idx")).size());
		});

		b.route("poll/poll_participate", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			JSONObject ing = participation(db, m, p);
			if (ing != null && ing.getInt("poll_ing_state") == COMPLETE)
				throw new Backend.Fail(-1, "이미 참여를 완료한 설문입니다.");
			if (!canJoin(db, m, p))
				throw new Backend.Fail(-1, "참여할 수 없는 설문입니다. (마감 또는 참여 대상 아님)");
			if (ing == null)
				ing = db.insert("participation", "poll_ing_idx", new JSONObject().put("member_idx", m.getInt("member_idx"))
						.put("poll_idx", p.getInt("poll_idx")).put("poll_ing_state", ING).put("poll_start_date", Db.now())
						.put("complete_date", "").put("gain_bill_price", 0));
			return questions(db, p, ing);
		});

		b.route("poll/poll_after_view", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			JSONObject ing = joined(db, m, p);
			return questions(db, p, ing);
		});

		// 임시저장과 마지막 저장은 같은 요청: 문항마다 답을 고쳐 쓴다. 완료(give_endbill)가 먼저 와도 받는다.
		b.route("poll/poll_answer_save", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			JSONObject ing = joined(db, m, p);
			JSONArray items = new JSONArray(r.need("data_array"));
			for (int i = 0; i < items.length(); i++) {
				JSONObject a = items.getJSONObject(i);
				JSONObject q = question(db, p, a.optString("question_num"));
				if (q == null)
					throw new Backend.Fail(-1, "없는 문항입니다. (" + a.optString("question_num") + ")");
				String answer = a.optString("answer", "");
				if (q.getInt("question_type") <= 2 && !answer.matches("(\\d+(,\\d+)*)?"))
					throw new Backend.Fail(-1, "답이 올바르지 않습니다. (" + q.getInt("question_num") + "문항)");
				JSONObject row = answer(db, ing, q);
				if (row == null)
					row = db.insert("answer", "poll_answer_idx", new JSONObject().put("poll_ing_idx", ing.getInt("poll_ing_idx"))
							.put("member_idx", m.getInt("member_idx")).put("poll_idx", p.getInt("poll_idx"))
							.put("poll_question_idx", q.getInt("poll_question_idx"))
							.put("question_num", q.getInt("question_num")).put("question_type", q.getInt("question_type")));
				row.put("answer", answer).put("answer_etc", a.optString("answer_etc", "")).put("upd_date", Db.now());
			}
			return null;
		});

		// 설문 완료: 한 번만 빌을 주고 완료 수를 센다. 목표 인원이 차면 설문은 완료(2).
		b.route("poll/give_endbill", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			JSONObject ing = joined(db, m, p);
			if (ing.getInt("poll_ing_state") != COMPLETE) {
				int bill = p.optInt("poll_bill");
				ing.put("poll_ing_state", COMPLETE).put("complete_date", Db.now()).put("gain_bill_price", bill);
				if (bill > 0)
					db.bill(m, p.optString("poll_title") + " 설문 참여", 0, bill);
				p.put("complete_people_cnt", p.optInt("complete_people_cnt") + 1);
				if (p.getInt("complete_people_cnt") >= p.optInt("response_people_cnt") && p.optInt("poll_state") == 1)
					p.put("poll_state", 2).put("poll_finish_date", Db.now());
			}
			return new JSONObject().put("poll_bill", ing.getInt("gain_bill_price"));
		});
	}

	private static JSONObject notice(JSONObject n) throws Exception {
		return new JSONObject().put("board_idx", n.getInt("board_idx")).put("board_type", n.getInt("board_type"))
				.put("title", n.optString("title")).put("ins_date", n.optString("ins_date"));
	}

	private static boolean isRead(Db db, JSONObject m, JSONObject n) {
		return db.find("notice_read", "member_idx", m.opt("member_idx"), "board_idx", n.opt("board_idx")) != null;
	}

	/** 이 회원의 이 설문 참여 기록, 없으면 null. */
	static JSONObject participation(Db db, JSONObject m, JSONObject p) {
		return db.find("participation", "member_idx", m.opt("member_idx"), "poll_idx", p.opt("poll_idx"));
	}

	/** 참여 중인 설문의 참여 기록; 없으면 거절한다. */
	private static JSONObject joined(Db db, JSONObject m, JSONObject p) {
		JSONObject ing = participation(db, m, p);
		if (ing == null)
			throw new Backend.Fail(-1, "참여 중인 설문이 아닙니다.");
		return ing;
	}

	private static JSONObject question(Db db, JSONObject p, String questionNum) {
		return db.find("question", "poll_idx", p.opt("poll_idx"), "question_num", questionNum);
	}

	private static JSONObject answer(Db db, JSONObject ing, JSONObject q) {
		return db.find("answer", "poll_ing_idx", ing.opt("poll_ing_idx"), "poll_question_idx", q.opt("poll_question_idx"));
	}

	/** 완료 인원 / 목표 인원 (0..100) */
	static int rate(JSONObject p) {
		int target = p.optInt("response_people_cnt");
		return target <= 0 ? 0 : Math.min(100, p.optInt("complete_people_cnt") * 100 / target);
	}

	/**
	 * 참여할 수 있는 설문인지: 진행중(1), 마감 전, 목표 인원 미달, 남의 설문, 아직 완료 안 함, 대상 조건(성별, 나이대, 지역, 직업 ...)에 맞음.
	 */
	static boolean canJoin(Db db, JSONObject m, JSONObject p) {
		if (p.optInt("poll_state") != 1 || Db.same(p.opt("member_idx"), m.opt("member_idx")))
			return false;
		java.util.Date end = Db.parse(p.optString("poll_end_date", null));
		if (end != null && end.before(new java.util.Date()))
			return false;
		if (p.optInt("complete_people_cnt") >= p.optInt("response_people_cnt"))
			return false;
		JSONObject ing = participation(db, m, p);
		if (ing != null && ing.optInt("poll_ing_state") == COMPLETE)
			return false;
		for (String key : new String[] { "member_gender", "member_job", "city_cd", "region_cd", "town_cd", "member_marry",
				"member_religion", "member_school", "member_policy", "member_salary" }) {
			String want = target(p, key);
			if (want != null && !want.equals(m.optString(key)))
				return false;
		}
		String from = target(p, "member_birth_s"), to = target(p, "member_birth_e");
		if (from != null || to != null) {
			String band = Db.ageBand(m.optString("member_birth"));
			if (band == null)
				return false;
			int age = Integer.parseInt(band);
			if ((from != null && age < Integer.parseInt(from)) || (to != null && age > Integer.parseInt(to)))
				return false;
		}
		return true;
	}

	/** 설문의 대상 조건 값, 없으면 null. */
	private static String target(JSONObject p, String key) {
		String v = p.optString(key, "").trim();
		return v.isEmpty() || v.equals("null") ? null : v;
	}

	/** 문항(보기 포함)과 이 참여의 답: poll_after_view, poll_participate(_view) 의 모양. */
	static JSONObject questions(Db db, JSONObject p, JSONObject ing) throws Exception {
		JSONArray qs = db.questions(p.getInt("poll_idx"));
		for (int i = 0; i < qs.length(); i++) {
			JSONObject q = qs.getJSONObject(i);
			JSONObject a = answer(db, ing, q);
			q.put("question_num", String.valueOf(q.getInt("question_num")))
					.put("poll_answer_idx", a == null ? "" : String.valueOf(a.getInt("poll_answer_idx")))
					.put("answer", a == null ? "" : a.optString("answer")).put("answer_etc", a == null ? "" : a.optString("answer_etc"))
					.put("check_answer_yn", a == null ? "N" : "Y").put("check_move_yn", "N");
		}
		return new JSONObject().put("poll_idx", p.getInt("poll_idx")).put("poll_title", p.optString("poll_title"))
				.put("poll_contents", p.optString("poll_contents")).put("list_cnt", qs.length()).put("data_array", qs);
	}
}
