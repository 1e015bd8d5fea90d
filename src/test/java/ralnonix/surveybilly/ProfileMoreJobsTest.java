/*
 * Drives the remaining Profile tab screens: the list and detail of surveys the member answered,
 * the Q&A list with registering and viewing a question, the terms pages, and leaving the service.
 * Each test makes its members and surveys through backend calls, opens the Profile tab with
 * profileTab and follows the screens by clicks. question builds the items that runningPoll
 * receives, while rows and checked read the list rows on screen. The assertions compare screen
 * text with what the backend stores.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import backend.Db;
import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.login.LoginActivity;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.profile.bye.ByeByeActivity;
import ralnonix.surveybilly.main.profile.join.JoinActivity;
import ralnonix.surveybilly.main.profile.join.detail.JoinDetailActivity;
import ralnonix.surveybilly.main.profile.qna.QnaActivity;
import ralnonix.surveybilly.main.profile.qna.register.QnaRegisterActivity;
import ralnonix.surveybilly.main.profile.qna.view.QnaViewActivity;
import ralnonix.surveybilly.main.profile.terms.TermsActivity;
import ralnonix.surveybilly.tnutils.TNPreference;

/** More Profile tab jobs: answered surveys, Q&A, terms, leaving. */
public class ProfileMoreJobsTest extends JobTestBase {

    /** Logs in on the app and opens the Profile tab with its real bottom navigation item. */
    private MainActivity profileTab(String email, String pw) {
        // This logs in directly, without going through the intro, and then presses the real
        // Profile navigation item.
        MainActivity main = loginMain(email, pw);
        click(main, R.id.navigation_settings);
        return main;
    }

    private static JSONObject question(int type, String title, String... examples) throws Exception {
        JSONArray exs = new JSONArray();
        for (String e : examples)
            exs.put(new JSONObject().put("example_title", e.replace("*", "")).put("etc_yn", e.endsWith("*") ? "Y" : "N"));
        // Every question gets the same two end labels, whatever its type.
        return new JSONObject().put("question_type", type).put("question_title", title).put("question_sub_1", "나쁨")
                .put("question_sub_2", "좋음").put("examples", exs);
    }

    /** Rows a page's list shows. */
    private static List<View> rows(View page) {
        // The rows are the RecyclerView's current children, the views it has laid out, not the
        // adapter's items.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(list.getChildAt(i));
        return out;
    }

    private static boolean checked(View row) {
        // A row counts as chosen when its check mark is visible.
        return row.findViewById(R.id.row_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void answeredSurveysShowTheSummaryAndTheMembersOwnAnswers() throws Exception {
        int owner = member("owner@x.kr", "pw1234");
        int me = member("me@x.kr", "pw5678");
        // Five questions, one of each type from 0 to 4, in the order the answers below follow.
        JSONArray qs = new JSONArray().put(question(0, "좋아하는 계절", "봄", "여름", "기타*"))
                .put(question(1, "쓰는 앱", "메일", "지도", "은행")).put(question(2, "중요한 순서", "가격", "품질", "배송"))
                .put(question(3, "만족도")).put(question(4, "하고 싶은 말"));
        int poll = runningPoll(owner, "생활 설문", qs);
        // The second survey is joined but never answered, so it must not be counted among the
        // answered ones.
        int started = runningPoll(owner, "하다 만 설문", new JSONArray().put(question(4, "아무 말")));
        // the member answers as AttendPagerFragment sends them, and completes; the second poll is only started
        call("poll/poll_participate", "member_idx", "" + me, "poll_idx", "" + poll);
        JSONArray answers = new JSONArray();
        // Answers by type: 3 picks the third example, 기타, with its own text; 1,3 picks two
        // examples; 3,1 is an order, 배송 then 가격; 4.5 is a star rating; the last is free text.
        String[][] given = { { "3", "장마철" }, { "1,3", "" }, { "3,1", "" }, { "4.5", "" }, { "잘 쓰고 있어요", "" } };
        for (int i = 0; i < given.length; i++)
            answers.put(new JSONObject().put("question_num", "" + (i + 1)).put("question_type", i).put("poll_answer_idx", "")
                    .put("answer", given[i][0]).put("answer_etc", given[i][1]));
        call("poll/poll_answer_save", "member_idx", "" + me, "poll_idx", "" + poll, "data_array", answers.toString());
        // The bill paid for completing the survey is what the list's total and its row must show.
        int bill = call("poll/give_endbill", "member_idx", "" + me, "poll_idx", "" + poll).getInt("poll_bill");
        call("poll/poll_participate", "member_idx", "" + me, "poll_idx", "" + started);

        MainActivity main = profileTab("me@x.kr", "pw5678");
        click(main, R.id.btn_survey_my);
        JoinActivity join = next(main, JoinActivity.class);
        // Only the completed survey counts, giving 1건.
        assertEquals("1건", text(join, R.id.tv_total_cnt));
        assertEquals(bill + "빌", text(join, R.id.tv_total_bill));
        List<View> listed = rows(join.findViewById(android.R.id.content));
        assertEquals(1, listed.size());
        // The row shows today's date, since the answer was just given.
        String row = screenText(listed.get(0));
        assertTrue(row, row.contains("생활 설문") && row.contains(bill + "빌")
                && row.contains(new SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date())));

        listed.get(0).performClick();
        settle();
        JoinDetailActivity detail = next(join, JoinDetailActivity.class);
        assertEquals("생활 설문", text(detail, R.id.tv_title));
        assertEquals("생활 설문 개요", text(detail, R.id.tv_contents));
        // The first next leaves the intro for question 1; each later next moves the pager one
        // page.
        click(detail, R.id.btn_next);

        ViewPager pager = detail.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        View[] page = new View[5];
        for (int i = 0; i < 5; i++) {
            assertEquals(i, pager.getCurrentItem());
            page[i] = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
            assertEquals((i + 1) + ".", text(page[i], R.id.tv_index));
            assertEquals(qs.getJSONObject(i).getString("question_title"), text(page[i], R.id.ed_title));
            if (i < 4)
                click(detail, R.id.btn_next);
        }
        // one choice: 기타 with its own text
        List<View> r = rows(page[0]);
        assertEquals("(보기 중 하나 선택)", text(page[0], R.id.ed_type));
        assertFalse(checked(r.get(0)) || checked(r.get(1)));
        // Only 기타 is checked, and its row shows the typed text.
        assertTrue(checked(r.get(2)));
        assertEquals("장마철", text(r.get(2), R.id.row_etc));
        // several choices
        r = rows(page[1]);
        assertTrue(checked(r.get(0)) && !checked(r.get(1)) && checked(r.get(2)));
        // order: 배송 first, 가격 second
        r = rows(page[2]);
        assertTrue(checked(r.get(0)) && !checked(r.get(1)) && checked(r.get(2)));
        // Rank marks: 가격 in row 0 was chosen second and gets i_2, while 배송 in row 2 was chosen
        // first and gets i_1.
        assertEquals(R.drawable.i_2, shadowOf(((android.widget.ImageView) r.get(0).findViewById(R.id.row_check)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.i_1, shadowOf(((android.widget.ImageView) r.get(2).findViewById(R.id.row_check)).getDrawable()).getCreatedFromResId());
        // stars and free text
        assertEquals(4.5f, ((RatingBar) rows(page[3]).get(0).findViewById(R.id.row_rating)).getRating(), 0.01);
        assertEquals("잘 쓰고 있어요", text(rows(page[4]).get(0), R.id.row_title));
    }

    @Test
    public void qnaListsARegisteredQuestionWithItsCategoryAndOpensItWithTheReply() throws Exception {
        int me = member("ask@x.kr", "pw1234");
        MainActivity main = profileTab("ask@x.kr", "pw1234");
        click(main, R.id.btn_qna);
        QnaActivity qna = next(main, QnaActivity.class);
        // A new member starts with the empty-list text.
        assertTrue(screenText(qna.getWindow().getDecorView()).contains("문의하기가 없습니다."));

        click(qna, R.id.btn_register);
        QnaRegisterActivity reg = next(qna, QnaRegisterActivity.class);
        // no category: confirm opens the category menu; then no title: the backend refuses, the app shows its message and stays
        click(reg, R.id.btn_confirm);
        popupPick("설문구매");
        type(reg, R.id.ed_contents, "결제한 설문 결과가 안 보여요");
        click(reg, R.id.btn_confirm);
        assertTrue(dialogText(), dialogText().contains("제목과 내용을 입력해 주세요."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(reg.isFinishing());
        // The refused question left nothing stored.
        assertEquals(0, call("qa/qa_list", "member_idx", "" + me).getJSONArray("data_array").length());

        type(reg, R.id.ed_title, "구매한 결과");
        click(reg, R.id.btn_confirm);
        assertTrue(reg.isFinishing());
        returnResult(qna, reg);
        JSONObject stored = call("qa/qa_list", "member_idx", "" + me).getJSONArray("data_array").getJSONObject(0);
        // The pick 설문구매 is stored as category 3.
        assertEquals(3, stored.getInt("qa_category"));
        assertEquals("구매한 결과", stored.getString("title"));
        View row = rows(qna.findViewById(android.R.id.content)).get(0);
        String shown = screenText(row);
        // The list shows the stored ins_date as yyyy.MM.dd, zero-padded.
        String day = new SimpleDateFormat("yyyy.MM.dd").format(Db.parse(stored.getString("ins_date")));
        assertTrue(shown, shown.contains("구매한 결과") && shown.contains("등록일 : " + day) && shown.contains("답변"));

        row.performClick();
        settle();
        QnaViewActivity view = next(qna, QnaViewActivity.class);
        JSONObject full = call("qa/qa_view", "qa_idx", stored.getString("qa_idx"));
        assertEquals("설문구매", text(view, R.id.tv_category));
        assertEquals("구매한 결과", text(view, R.id.tv_title));
        assertEquals("결제한 설문 결과가 안 보여요", text(view, R.id.tv_contents));
        // The reply area is shown with the backend's reply text, and its date is written without
        // zero padding (yyyy.M.d).
        assertEquals(View.VISIBLE, view.findViewById(R.id.reply_area).getVisibility());
        assertEquals(full.getString("reply_contents"), text(view, R.id.tv_reply));
        assertEquals("답변일 : " + new SimpleDateFormat("yyyy.M.d").format(Db.parse(full.getString("reply_date"))),
                text(view, R.id.tv_date));
    }

    @Test
    public void termsPagesAreHandedToTheWebViewWithTheirAddresses() throws Exception {
        member("read@x.kr", "pw1234");
        MainActivity main = profileTab("read@x.kr", "pw1234");
        click(main, R.id.btn_terms);
        TermsActivity terms = next(main, TermsActivity.class);
        TabLayout tabs = terms.findViewById(R.id.tabs);
        ViewPager pager = terms.findViewById(R.id.view_pager);
        String[][] want = { { "이용약관", "http://api.app.example/cscenter/view_law" },
                { "개인정보 보호정책", "http://api.app.example/cscenter/view_privacy" } };
        assertEquals(want.length, tabs.getTabCount());
        // Each tab is selected by clicking its view inside the TabLayout's first child, the tab
        // strip, so the pager moves as it would on a tap; that page's WebView must then have
        // loaded the tab's address.
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i][0], tabs.getTabAt(i).getText().toString());
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            settle();
            assertEquals(i, pager.getCurrentItem());
            WebView web = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView()
                    .findViewById(R.id.web_view);
            assertEquals(want[i][1], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void leavingNeedsAReasonRemovesTheMemberAndReturnsToTheStart() throws Exception {
        int me = member("bye@x.kr", "pw1234");
        MainActivity main = profileTab("bye@x.kr", "pw1234");
        assertEquals("bye@x.kr", TNPreference.getMemberId(main));
        click(main, R.id.btn_byebye);
        ByeByeActivity bye = next(main, ByeByeActivity.class);
        // no reason: the app's message, nothing asked, nothing sent
        click(bye, R.id.btn_confirm);
        assertEquals("탈퇴사유를 작성해 주세요.", ShadowToast.getTextOfLatestToast());
        // Without a reason the member stays with leave_yn N.
        assertEquals("N", backend.db.find("member", "member_idx", me).optString("leave_yn"));

        type(bye, R.id.ed_contents, "설문이 적어요");
        click(bye, R.id.btn_confirm);
        assertTrue(dialogText(), dialogText().contains("탈퇴하시겠습니까?"));
        // Once confirmed, the reason and leave_yn Y are stored and the screen finishes.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(bye.isFinishing());
        JSONObject stored = backend.db.find("member", "member_idx", me);
        assertEquals("Y", stored.optString("leave_yn"));
        assertEquals("설문이 적어요", stored.optString("leave_reason"));

        // Its result makes main finish and start the intro, with the stored id cleared.
        returnResult(main, bye);
        assertTrue(main.isFinishing());
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(TNPreference.getMemberId(main));
        // the login screen no longer lets the member in
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.ed_email, "bye@x.kr");
        type(login, R.id.ed_passwd, "pw1234");
        click(login, R.id.btn_log_in);
        assertTrue(dialogText(), dialogText().contains("이메일 또는 비밀번호가 일치하지 않습니다."));
        // The backend refuses the departed member with the mismatch message, and no next screen
        // starts.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
