// Stands in for the API server's market endpoints: polls on sale, cart, purchase, bought polls (market/*, cart/*, cashbill/purchase, mypoll/take_result_other).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 마켓: 완료된 설문 중 주인이 올린 것(reg_market_yn Y) 을 팔고, 장바구니에 담고, 산다.
 * 구매자는 판매가 + 10% 를 캐시로 내고, 판매자는 판매가를 캐시로 받는다 (10% 는 서비스 수수료).
 */
public class MarketApi {

	static void register(Backend b, Db db) {
		// 판매중인 설문, 최근 올린 것부터. poll_title 이 있으면 제목이나 태그에 그 글이 든 것만.
		b.route("market/selling_poll_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			String word = r.get("poll_title", "").toLowerCase();
			List<JSONObject> polls = db.filter("poll", p -> p.optString("reg_market_yn").equals("Y")
					&& (p.optString("poll_title").toLowerCase().contains(word) || p.optString("tag_name").toLowerCase().contains(word)));
			polls.sort((x, y) -> y.optString("market_date").compareTo(x.optString("market_date")));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : polls)
				rows.add(row(db, p).put("tag_name", p.optString("tag_name"))
						.put("buy_yn", bought(db, m, p) != null ? "Y" : "N"));
			return Backend.page(rows, 1, 0);
		});

		// 판매 설문의 문항과 보기 (답은 없다)
		b.route("market/selling_poll_view", r -> {
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			org.json.JSONArray qs = db.questions(p.getInt("poll_idx"));
			return new JSONObject().put("list_cnt", qs.length()).put("data_array", qs);
		});

		// 내 장바구니, 최근 담은 것부터
		b.route("cart/cart_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			List<JSONObject> rows = new ArrayList<>();
			List<JSONObject> carts = db.where("cart", "member_idx", m.get("member_idx"));
			for (int i = carts.size() - 1; i >= 0; i--) {
				JSONObject c = carts.get(i);
				JSONObject p = db.find("poll", "poll_idx", c.get("poll_idx"));
				if (p != null)
					rows.add(row(db, p).put("cart_idx", c.get("cart_idx")));
			}
			return Backend.page(rows, 1, 0);
		});

		// 장바구니에 담기: 판매중이고, 내 설문이 아니고, 아직 담지도 사지도 않은 것만
		b.route("cart/in_my_cart", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = onSale(db, m, r.getInt("poll_idx"));
			if (cart(db, m, p) != null)
				throw new Backend.Fail(-1, "이미 장바구니에 담긴 설문입니다.");
			db.insert("cart", "cart_idx", new JSONObject().put("member_idx", m.get("member_idx"))
					.put("poll_idx", p.get("poll_idx")).put("ins_date", Db.now()));
			return null;
		});

		// 장바구니에서 빼기
		b.route("cart/cart_del", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			String cartIdx = r.need("cart_idx");
			if (!db.remove("cart", c -> Db.same(c.opt("cart_idx"), cartIdx) && Db.same(c.opt("member_idx"), m.opt("member_idx"))))
				throw new Backend.Fail(-1, "장바구니에 없는 설문입니다.");
			return null;
		});

		// 구매: 판매가 + 판매가/10 (PurchaseFragment 가 보여 주는 금액) 을 구매자 캐시에서, 판매가를 판매자 캐시로
		b.route("cashbill/purchase", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = onSale(db, m, r.getInt("poll_idx"));
			int price = p.optInt("selling_price");
			int pay = price + price / 10;
			if (m.optInt("member_cash") < pay)
				throw new Backend.Fail(-1, "캐시가 부족합니다. (구매 금액 " + pay + "캐시, 보유 " + m.optInt("member_cash") + "캐시)");
			JSONObject seller = db.member(p.getInt("member_idx"));
			String title = p.optString("poll_title");
			db.cash(m, "설문 구매 (" + title + ")", 1, pay);
			db.cash(seller, "설문 판매 (" + title + ")", 0, price);
			db.insert("order", "order_no", new JSONObject().put("member_idx", m.get("member_idx"))
					.put("seller_idx", seller.get("member_idx")).put("poll_idx", p.get("poll_idx"))
					.put("selling_price", price).put("pay_cash", pay).put("ins_date", Db.now()));
			db.remove("cart", c -> Db.same(c.opt("member_idx"), m.opt("member_idx")) && Db.same(c.opt("poll_idx"), p.opt("poll_idx")));
			return null;
		});

		// 내가 산 설문, 최근 것부터
		b.route("market/buying_poll_list", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			List<JSONObject> rows = new ArrayList<>();
			List<JSONObject> orders = db.where("order", "member_idx", m.get("member_idx"));
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject o = orders.get(i);
				JSONObject p = db.find("poll", "poll_idx", o.get("poll_idx"));
				if (p == null)
					continue;
				rows.add(new JSONObject().put("order_no", o.get("order_no")).put("poll_idx", p.get("poll_idx"))
						.put("poll_title", p.optString("poll_title")).put("poll_contents", PollApi.marketContents(p))
						.put("poll_question_cnt", PollApi.questionCnt(db, p)).put("pay_cash", o.getInt("pay_cash"))
						.put("poll_finish_cnt", p.optInt("complete_people_cnt")));
			}
			return Backend.page(rows, 1, 0);
		});

		// 산 설문의 결과 메일: 메일을 보낼 수 없으므로 받을 주소만 돌려준다 (앱은 읽지 않는다)
		b.route("mypoll/take_result_other", r -> {
			JSONObject m = db.member(r.getInt("member_idx"));
			JSONObject p = PollApi.poll(db, r.getInt("poll_idx"));
			if (bought(db, m, p) == null)
				throw new Backend.Fail(-1, "구매한 설문이 아닙니다.");
			return new JSONObject().put("member_email", m.optString("member_email"));
		});
	}

	/** 목록 한 줄 (판매/장바구니 공통) */
	private static JSONObject row(Db db, JSONObject p) throws Exception {
		return new JSONObject().put("poll_idx", p.get("poll_idx")).put("poll_title", p.optString("poll_title"))
				.put("poll_contents", PollApi.marketContents(p)).put("poll_question_cnt", PollApi.questionCnt(db, p))
				.put("selling_price", p.optInt("selling_price")).put("complete_people_cnt", p.optInt("complete_people_cnt"));
	}

	/** 회원 m 이 담거나 살 수 있는 판매중 설문, 아니면 거절. */
	private static JSONObject onSale(Db db, JSONObject m, int pollIdx) {
		JSONObject p = PollApi.poll(db, pollIdx);
		if (!p.optString("reg_market_yn").equals("Y"))
			throw new Backend.Fail(-1, "판매중인 설문이 아닙니다.");
		if (Db.same(p.opt("member_idx"), m.opt("member_idx")))
			throw new Backend.Fail(-1, "내 설문은 구매할 수 없습니다.");
		if (bought(db, m, p) != null)
			throw new Backend.Fail(-1, "이미 구매한 설문입니다.");
		return p;
	}

	private static JSONObject bought(Db db, JSONObject m, JSONObject p) {
		return db.find("order", "member_idx", m.opt("member_idx"), "poll_idx", p.opt("poll_idx"));
	}

	private static JSONObject cart(Db db, JSONObject m, JSONObject p) {
		return db.find("cart", "member_idx", m.opt("member_idx"), "poll_idx", p.opt("poll_idx"));
	}
}
