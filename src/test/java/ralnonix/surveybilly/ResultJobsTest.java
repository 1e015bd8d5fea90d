/*
 * Builds a paid four-question survey through backend calls, gathers answers from members of
 * different profiles (one on the app's attend screens, the rest through backend paths), then
 * checks the owner's results screen, the result-mail request and listing the survey on the market.
 * survey() must run first in each test: it sets owner and poll, which respondent, answer, openRow
 * and the backend calls all read. The page, rows, filter and row helpers reach into the result
 * pager's fragments and their RecyclerViews, scrolling so each row is bound before its text is
 * read.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.home.survey.attend.AttendActivity;
import ralnonix.surveybilly.main.make.post.QuestionSellReadyActivity;
import ralnonix.surveybilly.main.make.result.QuestionResultActivity;

/**
 * A survey's results and statistics, the result output and putting a finished survey on the market, from the Make
 * tab's rows. The answers come from members of different profiles: one answers on the app's attend screens. A phone-sized
 * screen: on Robolectric's default 470dp one the results page leaves its list no height.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ResultJobsTest extends JobTestBase {

    /**
     * The current year, so birth years written as YEAR - n give fixed ages: YEAR - 35 is 35, in
     * the 30대 band, on any run date.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Set by survey() and read by every other helper, so survey() must come before them.
     */
    private int owner, poll;

    @Test
    public void resultsShowCountsSharesAndFilterByRespondentProfile() throws Exception {
        // A target of 3 makes the third answer finish the survey, which moves it to the finished
        // list at tab position 4.
        survey(3);
        int a = member("a@t.kr", "pw1234", "가", "0", (YEAR - 35) + "-01-01", "1"); // 남자, 30대, 서울, 학생
        attendOnApp(startAndLogin("a@t.kr", "pw1234"), "3", "짜장면", 4f, "메뉴가 다양했으면");
        answer(respondent("b@t.kr", "1", YEAR - 25, "2", "26", "26350", "2635010500"), "1", "", "5.0", "지금이 좋아요", "1,2"); // 여자, 20대, 부산, 회사원
        answer(respondent("c@t.kr", "1", YEAR - 33, "2", "11", "11680", "1168010100"), "1", "", "3.5", "가격을 낮춰 주세요", "1,2"); // 여자, 30대, 서울, 회사원
        // the answers given on the attend screens are stored, and the survey is finished at its 3rd respondent
        StringBuilder stored = new StringBuilder();
        // Member a's stored rows show what the attend screens sent: choice 3 with its "other"
        // text, 4 stars saved as "4.0", and 면 tapped before 밥 saved as the ranking "2,1".
        for (JSONObject row : backend.db.where("answer", "member_idx", a))
            stored.append(row.getString("answer")).append(row.getString("answer_etc")).append('|');
        assertEquals("3짜장면|4.0|메뉴가 다양했으면|2,1|", stored.toString());
        // poll_state 2 is read here as the finished state that the third respondent triggers.
        assertEquals(2, backend.db.find("poll", "poll_idx", poll).getInt("poll_state"));

        QuestionResultActivity res = openRow(loginMain("owner@t.kr", "pw1234"), 4);
        String head = screenText(res.findViewById(R.id.layout_sell).getRootView());
        assertTrue(head, head.contains("점심 설문") && head.contains("완료"));
        // Three respondents and four questions, matching survey(3) and its four-question data
        // array.
        assertEquals("3", text(res, R.id.row_attent_cnt));
        assertEquals("4", text(res, R.id.row_question_cnt));
        TabLayout tabs = res.findViewById(R.id.tab_layout);
        assertEquals("1문항", tabs.getTabAt(0).getText().toString());
        assertEquals(4, tabs.getTabCount());

        // single choice: counts and shares in the list, the pie and the legend; the "other" text listed
        View q1 = page(res, 0);
        assertEquals("전체", text(q1, R.id.tv_select));
        assertEquals("1. 점심 메뉴", text(q1, R.id.tv_question_title));
        // Shares are counts over all 3 respondents: 2 of 3 is 67% and 1 of 3 is 33%; the "other"
        // text follows as its own row.
        assertEquals("1) 김밥 2명 (67%)|2) 라면 0명 (0%)|3) 기타 1명 (33%)|기타 답변 짜장면", rows(q1));
        PieDataSet pie = ((PieChart) q1.findViewById(R.id.chart_pie)).getData().getDataSet();
        // The pie gets the same rounded percentages as the list, so its values add up to 100.
        assertEquals("1) 김밥=67.0 2) 라면=0.0 3) 기타=33.0", slices(pie));
        assertEquals("1)\n김밥\n2)\n라면\n3)\n기타\n", screenText(q1.findViewById(R.id.layout_legend)));
        click(q1, R.id.btn_show_chart);
        assertTrue(q1.findViewById(R.id.layout_chart_pie).isShown() && !q1.findViewById(R.id.recycler_view).isShown());
        click(q1, R.id.btn_show_list);

        // the filters keep the matching respondents only, and the order by result puts the most chosen first
        filter(q1, R.id.btn_gender, "여자");
        assertEquals("여자 · 나이무관 · 지역무관 · 직업무관", text(q1, R.id.tv_select));
        // Only b and c are women, and both chose 김밥, so it gets 2 of 2, or 100%.
        assertEquals("1) 김밥 2명 (100%)|2) 라면 0명 (0%)|3) 기타 0명 (0%)", rows(q1));
        filter(q1, R.id.btn_gender, "선택취소");
        filter(q1, R.id.btn_age, "30대");
        // The 30대 band keeps a (35) and c (33) and drops b (25): one 김밥 and one 기타, 50% each.
        assertEquals("1) 김밥 1명 (50%)|2) 라면 0명 (0%)|3) 기타 1명 (50%)|기타 답변 짜장면", rows(q1));
        filter(q1, R.id.btn_age, "선택취소");
        filter(q1, R.id.btn_area, "부산광역시");
        // The area filter keeps only b, whose city code is 26, so 김밥 is 1 of 1.
        assertEquals("1) 김밥 1명 (100%)|2) 라면 0명 (0%)|3) 기타 0명 (0%)", rows(q1));
        filter(q1, R.id.btn_area, "선택취소");
        filter(q1, R.id.btn_job, "학생");
        assertEquals("학생", text(q1, R.id.tv_job));
        // Only a has job "1", shown here as 학생, so only the "other" choice is left.
        assertEquals("1) 김밥 0명 (0%)|2) 라면 0명 (0%)|3) 기타 1명 (100%)|기타 답변 짜장면", rows(q1));
        filter(q1, R.id.btn_job, "선택취소");
        click(q1, R.id.btn_setting);
        // The first sort type orders by count, so 기타 with 1 moves above 라면 with 0; the "other"
        // text stays last.
        click(q1, R.id.btn_type_1);
        click(q1, R.id.btn_save);
        assertEquals("결과순", text(q1, R.id.tv_type));
        assertEquals("1) 김밥 2명 (67%)|3) 기타 1명 (33%)|2) 라면 0명 (0%)|기타 답변 짜장면", rows(q1));

        // star rating: one bar per half star and the average; text answers: one row each
        View q2 = page(res, 1);
        // The mean of 4.0, 5.0 and 3.5 is 12.5 / 3 ≈ 4.17, which this check expects to be shown as
        // 4.2.
        assertEquals(4.2f, ((RatingBar) q2.findViewById(R.id.row_rating)).getRating(), 0.01f);
        List<Float> bars = new ArrayList<>();
        ((BarChart) q2.findViewById(R.id.row_barchart)).getData().getDataSets().get(0).getValues().forEach(e -> bars.add(e.getY()));
        // Eleven bars stand for 0 to 5 stars in half-star steps; index 7 is 3.5, index 8 is 4.0
        // and index 10 is 5.0, one answer each.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0, 1.0]", bars.toString());
        assertEquals("메뉴가 다양했으면|지금이 좋아요|가격을 낮춰 주세요", rows(page(res, 2)));
        // ranking: each ranked example scores (examples - rank), its share of all the points
        assertEquals("1) 밥 56%|2) 면 44%", rows(page(res, 3)));
    }

    @Test
    public void resultOutputIsAskedFromTheResultsScreenAndTheRowMenu() throws Exception {
        survey(1);
        int b = respondent("b@t.kr", "1", YEAR - 25, "2", "26", "26350", "2635010500");
        answer(b, "2", "", "5.0", "좋아요", "2,1");
        MainActivity main = startAndLogin("owner@t.kr", "pw1234");
        QuestionResultActivity res = openRow(main, 4);
        click(res, R.id.opt_result_output);
        // The results screen's menu option and the row menu below must give the same confirmation
        // text.
        assertEquals("등록된 E-mail로 설문결과를 전송하였습니다.\n확인\n", dialogText());
        res.finish();

        rowMenu(row(main.findViewById(R.id.sub_contents), "점심 설문"), "결과 메일 받기");
        assertEquals("등록된 E-mail로 설문결과를 전송하였습니다.\n확인\n", dialogText());
        // the results go to the owner's address; nobody else may ask for them
        assertEquals("owner@t.kr", call("mypoll/take_result", "member_idx", "" + owner, "poll_idx", "" + poll).getString("member_email"));
        // Asking with a member who is not the owner returns code -1 instead of an address.
        assertEquals(-1, call("mypoll/take_result", "member_idx", "" + b, "poll_idx", "" + poll).getInt("code"));
    }

    @Test
    public void onlyAFinishedSurveyGoesOnTheMarketAndIntoTheSellList() throws Exception {
        survey(2);
        answer(respondent("b@t.kr", "1", YEAR - 25, "2", "26", "26350", "2635010500"), "2", "", "5.0", "좋아요", "2,1");
        MainActivity main = startAndLogin("owner@t.kr", "pw1234");
        // running: progress shown, no output and no market button, and the backend refuses a listing
        QuestionResultActivity running = openRow(main, 3);
        assertEquals("진행중", text(running, R.id.row_status));
        assertEquals("50%", text(running, R.id.row_cnt));
        assertEquals("1", text(running, R.id.row_attent_cnt));
        assertNull(running.findViewById(R.id.opt_result_output));
        assertEquals(View.GONE, running.findViewById(R.id.row_market_sell).getVisibility());
        // The backend refuses a market listing while the survey runs, whatever the screen shows.
        assertEquals(-1, call("mypoll/change_market_yn", "member_idx", "" + owner, "poll_idx", "" + poll, "reg_market_yn", "Y",
                "poll_contents", "", "selling_price", "100", "tag_name", "").getInt("code"));
        running.finish();

        // The second answer reaches the target of 2 and finishes the survey.
        answer(respondent("c@t.kr", "1", YEAR - 33, "2", "11", "11680", "1168010100"), "1", "", "3.5", "괜찮아요", "1,2");
        // Leaving the Make tab first means openRow's click on it selects the tab anew.
        click(main, R.id.navigation_attend);
        QuestionResultActivity res = openRow(main, 4);
        assertEquals("마켓에 올리기", text(res, R.id.row_market_sell));
        click(res, R.id.row_market_sell);
        QuestionSellReadyActivity sell = next(res, QuestionSellReadyActivity.class);
        assertEquals("점심 설문", text(sell, R.id.ed_title));
        assertEquals("점심 메뉴 조사", text(sell, R.id.ed_contents));
        type(sell, R.id.ed_contents, "직장인 점심 메뉴 조사 결과");
        type(sell, R.id.ed_price, "5000");
        // The typed price is shown with a thousands separator and the 캐시 suffix.
        assertEquals("5,000캐시", text(sell, R.id.ed_price));
        type(sell, R.id.ed_tag, "점심,직장인");
        click(sell, R.id.btn_save);
        assertTrue(sell.isFinishing());
        // Passes the sell screen's result back to the results screen, whose button label then
        // switches to the take-off text.
        returnResult(res, sell);
        assertEquals("마켓에서 내리기", text(res, R.id.row_market_sell));
        JSONObject p = backend.db.find("poll", "poll_idx", poll);
        assertEquals("Y 5000 점심,직장인 직장인 점심 메뉴 조사 결과", p.getString("reg_market_yn") + " " + p.getInt("selling_price")
                + " " + p.getString("tag_name") + " " + p.getString("market_contents"));

        // the market's sell list shows it
        click(main, R.id.navigation_market);
        String market = screenText(main.findViewById(R.id.sub_contents));
        assertTrue(market, market.contains("점심 설문\n직장인 점심 메뉴 조사 결과\n점심,직장인") && market.contains("5,000"));

        // taking it off again, after a confirmation
        click(res, R.id.row_market_sell);
        assertTrue(dialogText().contains("마켓에서 내리시겠습니까?"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("마켓에 올리기", text(res, R.id.row_market_sell));
        // After the take-off, the owner's selling list from the backend is empty.
        assertEquals(0, call("market/selling_poll_list", "member_idx", "" + owner).getJSONArray("data_array").length());
    }

    /** The owner's survey, paid and running for `target` respondents: 1 single choice with an "other", 2 star rating, 3 text, 4 ranking. */
    private void survey(int target) throws Exception {
        owner = member("owner@t.kr", "pw1234");
        String o = "" + owner;
        // Cash is charged up front so that the purchase call below can pay for the survey.
        call("cashbill/charge_cash", "member_idx", o, "charge_price", "100000", "order_no", "t12");
        poll = call("mypoll/mypoll_intro_reg", "member_idx", o, "poll_title", "점심 설문", "poll_contents", "점심 메뉴 조사",
                "response_people_cnt", "" + target, "poll_end_date", (YEAR + 1) + "-12-31 23:59:59", "poll_object_cnt", "2",
                "poll_subject_cnt", "1", "reg_state", "0").getInt("poll_idx");
        // The question types follow the order in the doc comment: 0 single choice, 3 star rating,
        // 4 text, 2 ranking; only the first has an "other" example, marked by etc_yn.
        call("mypoll/mypoll_qa_complete", "poll_idx", "" + poll, "data_array", "[{question_title:'점심 메뉴', question_type:0,"
                + " question_os:'O', examples:[{example_title:'김밥'}, {example_title:'라면'}, {example_title:'기타', etc_yn:'Y'}]},"
                + " {question_title:'만족도', question_type:3, question_os:'O', examples:[]},"
                + " {question_title:'바라는 점', question_type:4, question_os:'S', examples:[]},"
                + " {question_title:'선호 순위', question_type:2, question_os:'O', examples:[{example_title:'밥'}, {example_title:'면'}]}]");
        // The purchase must return 1000, the code these tests expect from a successful call;
        // otherwise the survey never starts running.
        assertEquals(1000, call("mypoll/mypoll_purchase", "member_idx", o, "poll_idx", "" + poll).getInt("code"));
    }

    /** Another member of the given profile, through the backend's own paths. */
    private int respondent(String email, String gender, int born, String job, String city, String region, String town) throws Exception {
        // The display name is the email's first letter; the same profile is then stored again with
        // area codes through the compulsory-info path.
        int m = member(email, "pw1234", email.substring(0, 1), gender, born + "-01-01", job);
        // The city, region and town codes entered here are what the area filter on the results
        // pages matches.
        call("member/compulsory_reg_in", "member_idx", "" + m, "member_name", "회원", "member_gender", gender,
                "member_birth", born + "-01-01", "member_job", job, "city_cd", city, "region_cd", region, "town_cd", town);
        return m;
    }

    /** A member answers through the backend's own paths, as the attend screens send them. */
    private void answer(int m, String choice, String etc, String stars, String text, String ranks) throws Exception {
        // Key/value pairs for member and poll, reused by the participate, save and end-bill calls.
        String[] k = { "member_idx", "" + m, "poll_idx", "" + poll };
        call("poll/poll_participate", k);
        JSONArray data = new JSONArray();
        // Each entry holds the question number, its type, the answer and the "other" text, in the
        // same order and with the same types as survey() creates.
        String[][] a = { { "1", "0", choice, etc }, { "2", "3", stars, "" }, { "3", "4", text, "" }, { "4", "2", ranks, "" } };
        for (String[] q : a)
            data.put(new JSONObject().put("question_num", q[0]).put("question_type", Integer.parseInt(q[1]))
                    .put("poll_answer_idx", "").put("answer", q[2]).put("answer_etc", q[3]).put("examples", "[]"));
        call("poll/poll_answer_save", k[0], k[1], k[2], k[3], "data_array", data.toString());
        // The end-bill call must succeed; it is this call that counts the respondent towards the
        // target.
        assertEquals(1000, call("poll/give_endbill", k).getInt("code"));
    }

    /** The member answers on the attend screens, from the Home tab's row. */
    private void attendOnApp(MainActivity main, String choice, String etc, float stars, String text) {
        clickRow(main.findViewById(R.id.sub_contents), "점심 설문");
        AttendActivity at = next(main, AttendActivity.class);
        click(at, R.id.btn_next);
        // The choice string indexes this array, so "3" taps 기타; index 0 is a blank entry that the
        // choices never use.
        View row = clickRow(page(at, 0), new String[] { "", "김밥", "라면", "기타" }[Integer.parseInt(choice)]);
        // The "other" text is typed into the field of the tapped row itself.
        type(row, R.id.row_etc, etc);
        click(at, R.id.btn_next);
        ((RatingBar) page(at, 1).findViewById(R.id.row_rating)).setRating(stars);
        click(at, R.id.btn_next);
        type(page(at, 2), R.id.row_title, text);
        click(at, R.id.btn_next);
        // Tapping 면 before 밥 is what produces the stored ranking "2,1".
        clickRow(page(at, 3), "면");
        clickRow(page(at, 3), "밥");
        click(at, R.id.btn_save);
        // Once saved, the activity no longer has its question pager, which shows it has moved past
        // the questions.
        assertNull("still on the questions", at.findViewById(R.id.view_pager));
    }

    /** Make tab, the list tab at `position` (3 running, 4 finished), the survey's row: its results screen. */
    private QuestionResultActivity openRow(MainActivity main, int position) {
        click(main, R.id.navigation_make);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(position).performClick();
        settle();
        ViewPager vp = main.findViewById(R.id.view_pager);
        // The list is read from the view of the pager's fragment at the same position as the tab.
        clickRow(((FragmentStatePagerAdapter) vp.getAdapter()).getItem(position).getView(), "점심 설문");
        return next(main, QuestionResultActivity.class);
    }

    /** On a result page: opens the filter panel, picks `choice` for the filter button and saves. */
    private void filter(View page, int button, String choice) {
        click(page, R.id.btn_setting);
        click(page, button);
        popupPick(choice);
        click(page, R.id.btn_save);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** The rows of the page's list as the user scrolls through it, each row's texts joined by spaces, rows by "|". */
    private String rows(View page) {
        RecyclerView rv = page.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only rows near the visible area, so each row is scrolled into
            // view and the layout settled before its view holder is read.
            rv.scrollToPosition(i);
            settle();
            out.add(screenText(rv.findViewHolderForAdapterPosition(i).itemView).trim().replace('\n', ' '));
        }
        // Scrolls back to the top so later clicks and reads on the page start from its first rows.
        rv.scrollToPosition(0);
        return String.join("|", out);
    }

    private static String slices(PieDataSet set) {
        List<String> out = new ArrayList<>();
        set.getValues().forEach(e -> out.add(e.getLabel() + "=" + e.getValue()));
        return String.join(" ", out);
    }

    /** The view of page i of the activity's pager. */
    private static View page(Activity a, int i) {
        ViewPager vp = a.findViewById(R.id.view_pager);
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row " + text, v);
        // Climbs from the matching text to the view whose parent is the RecyclerView, which is the
        // whole row.
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    /** Clicks the list row that shows the text; returns the row. */
    private View clickRow(View root, String text) {
        View v = row(root, text);
        v.performClick();
        settle();
        return v;
    }

    private static View find(View v, String text) {
        // A subtree that is not VISIBLE is skipped entirely, so hidden texts never match and rows
        // are only found where they are shown.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        // Depth-first search in child order; the first match wins, so duplicate texts resolve to
        // the earliest one.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null)
                return f;
        }
        return null;
    }
}
