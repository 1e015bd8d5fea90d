/*
 * Drives the Market tab through Robolectric against the test backend. Each test first puts surveys
 * on sale with marketPoll, which calls the backend's own endpoints as the seller and as the
 * respondents. It then logs a buyer in and walks the screens by clicking. Results are checked
 * twice: as screen text, and by asking the backend directly through cash, cartCount or raw calls,
 * so a screen that only looks right without sending anything fails. The seller and respondent ids
 * live in fields that the first marketPoll call sets, so marketPoll must run before cash(seller)
 * or respondents are read.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.market.MarketFragment;
import ralnonix.surveybilly.main.market.buy.BuyFragment;
import ralnonix.surveybilly.main.market.buy.detail.BuyDetailActivity;
import ralnonix.surveybilly.main.market.cart.CartActivity;
import ralnonix.surveybilly.main.market.cart.detail.CartDetailActivity;
import ralnonix.surveybilly.main.market.cart.detail.purchase.PurchaseActivity;
import ralnonix.surveybilly.main.market.sell.SellFragment;
import ralnonix.surveybilly.main.market.sell.detail.SellDetailActivity;
import ralnonix.surveybilly.main.market.sell.search.SearchActivity;

/** Market tab jobs: sell list and search, detail and cart, purchase, bought results. */
public class MarketJobsTest extends JobTestBase {

    /**
     * Member index of the selling member; it stays 0 until the first marketPoll call creates it,
     * which is how marketPoll knows to set up members only once per test.
     */
    private int seller;
    /**
     * The man and the woman, in that order; marketPoll's loop makes index 0 answer example 1 and
     * index 1 answer example 2.
     */
    private int[] respondents;

    /**
     * Another member's survey on the market, made through the backend's own paths: written, paid, answered by two members
     * (a man picks 커피, a woman picks 차) until finished, then put on sale. Returns the poll_idx.
     */
    private String marketPoll(String title, String tag, int price) throws Exception {
        // Members are made only once. A second marketPoll in the same test (sellListAndSearch
        // makes two) reuses the seller and the same two respondents, who then answer that survey
        // too.
        if (seller == 0) {
            seller = member("seller@test.kr", "pass1234");
            // The 100,000 cash is what lets mypoll_purchase below go through for every survey this
            // seller puts up in one test.
            call("cashbill/charge_cash", "member_idx", "" + seller, "charge_price", "100000");
            respondents = new int[] { member("man@test.kr", "pass1234", "남응답", "0", "1990-01-01", "1"),
                    member("woman@test.kr", "pass1234", "여응답", "1", "1990-01-01", "1") };
        }
        // response_people_cnt is 2 to match the two respondents, so the quota is reached once both
        // have answered; the end date lies so far ahead that the survey never closes by time.
        String poll = "" + call("mypoll/mypoll_intro_reg", "member_idx", "" + seller, "poll_title", title,
                "poll_contents", title + " 개요", "response_people_cnt", "2", "poll_end_date", "2099-12-31 23:59:59")
                .getInt("poll_idx");
        call("mypoll/mypoll_qa_complete", "member_idx", "" + seller, "poll_idx", poll, "data_array",
                "[{\"question_type\":0,\"question_title\":\"좋아하는 음료는?\",\"examples\":[{\"example_title\":\"커피\"},{\"example_title\":\"차\"}]}]");
        call("mypoll/mypoll_purchase", "member_idx", "" + seller, "poll_idx", poll);
        for (int i = 0; i < respondents.length; i++) {
            String who = "" + respondents[i];
            call("poll/poll_participate", "member_idx", who, "poll_idx", poll);
            // Answer i + 1: the man (i = 0) picks example 1, 커피, and the woman (i = 1) picks
            // example 2, 차. The gender-filter counts in boughtResults rely on this.
            call("poll/poll_answer_save", "member_idx", who, "poll_idx", poll, "data_array",
                    "[{\"question_num\":\"1\",\"answer\":\"" + (i + 1) + "\"}]");
            // give_endbill closes each respondent's participation; only after both have done so
            // does the survey count as finished and may go on sale.
            call("poll/give_endbill", "member_idx", who, "poll_idx", poll);
        }
        // The survey appears on the market only after this call; its price, tag and introduction
        // are what the sell list and the search show.
        JSONObject r = call("mypoll/change_market_yn", "member_idx", "" + seller, "poll_idx", poll, "reg_market_yn", "Y",
                "selling_price", "" + price, "tag_name", tag, "poll_contents", title + " 소개");
        // The code is checked here, with the whole response as the failure message, so a refused
        // sale fails at once instead of turning up later as an empty list.
        assertEquals(r.toString(), 1000, r.getInt("code"));
        return poll;
    }

    /**
     * Current cash balance read straight from the backend, independent of what any screen shows.
     */
    private int cash(int member) throws Exception {
        return call("cashbill/my_cashbill", "member_idx", "" + member).getInt("member_cash");
    }

    /**
     * Number of cart entries the backend holds for the member; the cart tests compare it with the
     * screen.
     */
    private int cartCount(int member) throws Exception {
        return call("cart/cart_list", "member_idx", "" + member).getInt("list_cnt");
    }

    /** Presses the Market tab of the bottom navigation and returns its page fragment of class c (sell or buy). */
    private <T extends Fragment> T marketTab(MainActivity main, Class<T> c) {
        // The click goes through the real navigation item, so the tab switch runs the app's own
        // listener.
        main.findViewById(R.id.navigation_market).performClick();
        settle();
        // The sell and buy pages are children of MarketFragment, so they are looked up in its
        // child fragment manager, not the activity's; the first instance of c wins.
        for (Fragment f : main.getFindFragment(MarketFragment.FRAGMENT_TAG).getChildFragmentManager().getFragments())
            if (c.isInstance(f))
                return c.cast(f);
        // Failing with the class name tells which page never got attached, instead of returning
        // null into the test.
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** Clicks row `index` of the list `id` under `root`, through the row's own click listener. */
    private void clickRow(View root, int id, int index) {
        ((ViewGroup) root.findViewById(id)).getChildAt(index).performClick();
        settle();
    }

    /** Job 1: the sell list shows the surveys on sale with prices; a search word narrows it; no match shows the empty row. */
    @Test
    public void sellListAndSearch() throws Exception {
        // The two surveys differ in tag, title words and price, so each search below must return
        // one and leave out the other.
        marketPoll("커피 취향 조사", "음료", 5000);
        marketPoll("여름 휴가 계획", "여행", 12000);
        member("buyer@test.kr", "pass1234");
        MainActivity main = loginMain("buyer@test.kr", "pass1234");
        SellFragment sell = marketTab(main, SellFragment.class);
        String list = screenText(sell.getView());
        // Prices appear with thousands separators, so 5000 is looked for as 5,000.
        assertTrue(list, list.contains("커피 취향 조사") && list.contains("5,000") && list.contains("음료"));
        assertTrue(list, list.contains("여름 휴가 계획") && list.contains("12,000") && list.contains("여행"));

        // The search button lives on MarketFragment's own view, not on the sell page.
        main.getFindFragment(MarketFragment.FRAGMENT_TAG).getView().findViewById(R.id.action_search).performClick();
        settle();
        SearchActivity search = next(main, SearchActivity.class);
        SearchView box = search.findViewById(R.id.search_view);
        box.setQuery("음료", true); // a tag
        settle();
        String found = screenText(search.findViewById(R.id.recycler_view));
        // Search rows add the 캐시 unit after the price, which the plain sell-list check does not
        // require.
        assertTrue(found, found.contains("커피 취향 조사") && found.contains("5,000캐시") && !found.contains("여름 휴가 계획"));
        box.setQuery("휴가", true); // a word of a title
        settle();
        found = screenText(search.findViewById(R.id.recycler_view));
        assertTrue(found, found.contains("여름 휴가 계획") && !found.contains("커피 취향 조사"));
        box.setQuery("자동차", true);
        settle();
        // A query with no match yields only the empty row, compared exactly with its trailing
        // newline.
        assertEquals("검색결과가 없습니다.\n", screenText(search.findViewById(R.id.recycler_view)));
    }

    /**
     * Job 2: a survey's sale page puts it into the cart (once: a second time the backend refuses), the cart lists it and
     * opens its detail, and deleted from the cart it leaves.
     */
    @Test
    public void detailAndCart() throws Exception {
        marketPoll("커피 취향 조사", "음료", 5000);
        int buyer = member("buyer@test.kr", "pass1234");
        MainActivity main = loginMain("buyer@test.kr", "pass1234");
        // Row 0 is the only survey on sale, so it is the one opened.
        clickRow(marketTab(main, SellFragment.class).getView(), R.id.recycler_view, 0);
        SellDetailActivity detail = next(main, SellDetailActivity.class);
        String page = screenText(detail.findViewById(R.id.recycler_view));
        // The sale page shows the question and both examples, so the buyer sees the content before
        // buying.
        assertTrue(page, page.contains("커피 취향 조사") && page.contains("좋아하는 음료는?") && page.contains("커피") && page.contains("차"));

        click(detail, R.id.fab);
        assertEquals("장바구니에 저장되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartCount(buyer));
        // After the add, the cart badge in the options menu follows the backend count.
        assertEquals("1", text(detail, R.id.opt_market_cart_cnt));
        // A second add of the same survey is refused by the backend and shown as a dialog; the
        // count stays 1, which proves no duplicate row was written.
        click(detail, R.id.fab);
        assertTrue(dialogText(), dialogText().contains("이미 장바구니에 담긴 설문입니다."));
        assertEquals(1, cartCount(buyer));

        click(detail, R.id.opt_market_cart);
        CartActivity cart = next(detail, CartActivity.class);
        View list = cart.findViewById(R.id.recycler_view);
        assertTrue(screenText(list), screenText(list).contains("커피 취향 조사") && screenText(list).contains("5,000캐시"));
        clickRow(list, R.id.recycler_view, 0);
        CartDetailActivity cartDetail = next(cart, CartDetailActivity.class);
        assertTrue(screenText(cartDetail.findViewById(R.id.recycler_view)).contains("좋아하는 음료는?"));

        // Deleting through the row's menu reloads the same list view, which then holds only the
        // empty row, and the backend count drops to 0.
        rowMenu(((ViewGroup) list).getChildAt(0), "삭제");
        assertEquals("장바구니에 담은 설문이 없습니다.\n", screenText(list));
        assertEquals(0, cartCount(buyer));
    }

    /**
     * Job 3: from the cart (Market tab's cart button) through the cart detail to the purchase screen: price + 10% and the
     * buyer's cash are shown; bought, the buyer's cash drops by that amount, the seller's rises by the price, the survey
     * leaves the cart and is among the bought.
     */
    @Test
    public void purchaseFromCartDetail() throws Exception {
        String poll = marketPoll("커피 취향 조사", "음료", 5000);
        int buyer = member("buyer@test.kr", "pass1234");
        // 7,000 cash covers the 5,500 total (the 5,000 price plus 10%) and leaves 1,500 after the
        // purchase.
        call("cashbill/charge_cash", "member_idx", "" + buyer, "charge_price", "7000");
        // The cart entry is made through the backend, so the test starts at the cart and not at
        // the sale page.
        call("cart/in_my_cart", "member_idx", "" + buyer, "poll_idx", poll);
        // The seller's balance is sampled after setup, so the later check sees only the 5,000 from
        // this sale.
        int sellerCash = cash(seller);
        MainActivity main = loginMain("buyer@test.kr", "pass1234");
        // On the sell page the floating button opens the cart.
        marketTab(main, SellFragment.class).getView().findViewById(R.id.fab).performClick();
        settle();
        CartActivity cart = next(main, CartActivity.class);
        clickRow(cart.getWindow().getDecorView(), R.id.recycler_view, 0);
        CartDetailActivity cartDetail = next(cart, CartDetailActivity.class);
        click(cartDetail, R.id.fab);
        PurchaseActivity purchase = next(cartDetail, PurchaseActivity.class);
        // 5,000 plus 10% gives 5,500 to pay, shown beside the buyer's 7,000.
        assertEquals("5,500", text(purchase, R.id.tv_purchase));
        assertEquals("7,000", text(purchase, R.id.tv_cash));

        click(purchase, R.id.btn_purchase);
        assertEquals("설문을 구매하였습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(purchase.isFinishing());
        // The buyer goes from 7,000 to 5,500 less, which is 1,500, while the seller gains only the
        // 5,000 price and not the 10%.
        assertEquals(1500, cash(buyer));
        assertEquals(sellerCash + 5000, cash(seller));
        assertEquals(0, cartCount(buyer));
        JSONObject bought = call("market/buying_poll_list", "member_idx", "" + buyer).getJSONArray("data_array").getJSONObject(0);
        // The bought record carries the amount paid, 5500, not the sale price.
        assertEquals(poll + " 5500", bought.get("poll_idx") + " " + bought.get("pay_cash"));
        // the result goes back up: the cart detail closes, the cart reloads empty
        returnResult(cartDetail, purchase);
        assertTrue(cartDetail.isFinishing());
        returnResult(cart, cartDetail);
        assertEquals("장바구니에 담은 설문이 없습니다.\n", screenText(cart.findViewById(R.id.recycler_view)));
        // and on to the Market tab, which reloads both lists: the sale row is marked bought, the buy tab lists it
        returnResult(main, cart);
        MarketFragment market = (MarketFragment) main.getFindFragment(MarketFragment.FRAGMENT_TAG);
        String lists = screenText(market.getView().findViewById(R.id.view_pager));
        // After the reload the sale row shows 구매함 right after the title, and the buy tab's row
        // shows the 5,500 paid.
        assertTrue(lists, lists.contains("커피 취향 조사\n구매함") && lists.contains("5,500캐시"));
    }

    /** Job 3, too little cash: bought from the cart row's menu, the backend's message shows and nothing moves. */
    @Test
    public void purchaseWithTooLittleCash() throws Exception {
        String poll = marketPoll("커피 취향 조사", "음료", 5000);
        int buyer = member("buyer@test.kr", "pass1234");
        // 5,000 cash equals the price but is 500 short of the 5,500 total.
        call("cashbill/charge_cash", "member_idx", "" + buyer, "charge_price", "5000");
        call("cart/in_my_cart", "member_idx", "" + buyer, "poll_idx", poll);
        int sellerCash = cash(seller);
        MainActivity main = loginMain("buyer@test.kr", "pass1234");
        marketTab(main, SellFragment.class).getView().findViewById(R.id.fab).performClick();
        settle();
        CartActivity cart = next(main, CartActivity.class);
        // This path opens the purchase screen from the cart row's menu instead of from the cart
        // detail.
        rowMenu(((ViewGroup) cart.findViewById(R.id.recycler_view)).getChildAt(0), "구매하기");
        PurchaseActivity purchase = next(cart, PurchaseActivity.class);
        assertEquals("5,500", text(purchase, R.id.tv_purchase));

        click(purchase, R.id.btn_purchase);
        // The refusal dialog quotes both amounts, 5500 to pay and 5000 held, and the screen stays
        // open.
        assertTrue(dialogText(), dialogText().contains("캐시가 부족합니다. (구매 금액 5500캐시, 보유 5000캐시)"));
        assertFalse(purchase.isFinishing());
        // Nothing moves: the buyer's cash, the seller's cash, the cart and the bought list are all
        // as before.
        assertEquals(5000, cash(buyer));
        assertEquals(sellerCash, cash(seller));
        assertEquals(1, cartCount(buyer));
        assertEquals(0, call("market/buying_poll_list", "member_idx", "" + buyer).getInt("list_cnt"));
    }

    /**
     * Job 4: the bought survey is listed on the buy tab and opens with its statistics; a gender filter narrows them;
     * its results can be asked for by mail (mypoll/take_result_other), from the screen's menu and from the row's menu.
     */
    @Test
    public void boughtResults() throws Exception {
        String poll = marketPoll("커피 취향 조사", "음료", 5000);
        int buyer = member("buyer@test.kr", "pass1234");
        // 5,500 is exactly the total, and the purchase goes through the backend, so the test
        // starts from an already bought survey.
        call("cashbill/charge_cash", "member_idx", "" + buyer, "charge_price", "5500");
        call("cashbill/purchase", "member_idx", "" + buyer, "poll_idx", poll);
        MainActivity main = startAndLogin("buyer@test.kr", "pass1234"); // the start loads the code lists the filter offers
        View buyList = marketTab(main, BuyFragment.class).getView();
        String row = screenText(buyList);
        // The buy row shows the amount paid and 2명, the two respondents.
        assertTrue(row, row.contains("커피 취향 조사") && row.contains("5,500캐시") && row.contains("2명"));

        clickRow(buyList, R.id.recycler_view, 0);
        BuyDetailActivity detail = next(main, BuyDetailActivity.class);
        String shown = screenText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("커피 취향 조사") && shown.contains("완료") && shown.contains("1문항")
                && shown.contains("1. 좋아하는 음료는?"));
        assertEquals("전체", text(detail, R.id.tv_select));
        // With both respondents counted, 커피 has one answer out of two, which is 50%.
        assertTrue(shown, shown.contains("1) 커피") && shown.contains("1명 (50%)") && shown.contains("2) 차"));

        click(detail, R.id.btn_setting);
        click(detail, R.id.btn_gender);
        popupPick("여자");
        click(detail, R.id.btn_save);
        // The summary line lists all four filter fields, and the three not set show as 무관.
        assertEquals("여자 · 나이무관 · 지역무관 · 직업무관", text(detail, R.id.tv_select));
        shown = screenText(detail.findViewById(R.id.layout_view));
        // Only the woman remains, and she picked 차: 커피 has 0 of 1 (0%) and 차 has 1 of 1 (100%),
        // still in example order.
        assertTrue(shown, shown.contains("1) 커피\n0명 (0%)\n2) 차\n1명 (100%)"));
        click(detail, R.id.btn_setting);
        click(detail, R.id.btn_type_1); // 결과순: the most chosen first
        click(detail, R.id.btn_save);
        shown = screenText(detail.findViewById(R.id.layout_view));
        // Result order puts 차, with 1 answer, before 커피, with 0.
        assertTrue(shown, text(detail, R.id.tv_type).equals("결과순") && shown.contains("2) 차\n1명 (100%)\n1) 커피\n0명 (0%)"));

        click(detail, R.id.opt_result_output);
        assertTrue(dialogText().contains("등록된 E-mail로 설문결과를 전송하였습니다."));
        // The dialog is answered before the row menu is used, so the next dialog checked is the
        // one from the row path.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        rowMenu(((ViewGroup) buyList.findViewById(R.id.recycler_view)).getChildAt(0), "결과 메일 받기");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText().contains("등록된 E-mail로 설문결과를 전송하였습니다."));
        // the backend answers it only for a survey the member bought
        assertEquals(-1, call("mypoll/take_result_other", "member_idx", "" + respondents[0], "poll_idx", poll).getInt("code"));
    }
}
