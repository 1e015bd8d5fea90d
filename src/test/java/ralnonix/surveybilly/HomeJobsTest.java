/*
 * Drives the Home tab end to end against the backend replacement. Members and polls are seeded
 * through backend paths, the member logs in, and the test taps through the open-survey list, the
 * attend screen's pager and the notice list. It then reads the stored results back from the
 * backend to check what the app sent. The private helpers find fragments by walking fragment
 * managers recursively, pick the pager page that is shown now, and press next while capturing the
 * toast it raises. Every tap is followed by settle, so requests and delayed posts are done before
 * the next assertion.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.home.notify.NotifyFragment;
import ralnonix.surveybilly.main.home.notify.detail.NotifyDetailActivity;
import ralnonix.surveybilly.main.home.survey.SurveyAbleFragment;
import ralnonix.surveybilly.main.home.survey.attend.AttendActivity;
import ralnonix.surveybilly.main.home.survey.attend.question.AttendFragment;
import ralnonix.surveybilly.main.home.survey.attend.question.AttendPagerFragment;

/** Home tab jobs: open surveys, answering a survey, notices. */
public class HomeJobsTest extends JobTestBase {

    /** A question: type, title, then examples as "title" with optional suffixes "|etc", "|finish", "|move:N". */
    private static JSONObject q(int type, String title, String... examples) throws Exception {
        JSONArray ex = new JSONArray();
        for (String e : examples) {
            // Each example string is split on '|': the first part is the title and each later part
            // adds one flag. For example, "예|move:8" gives example_title "예" and move_question
            // "8", since substring(5) drops the five characters of "move:".
            String[] p = e.split("\\|");
            JSONObject row = new JSONObject().put("example_title", p[0]);
            for (int i = 1; i < p.length; i++)
                if (p[i].equals("etc")) row.put("etc_yn", "Y");
                else if (p[i].equals("finish")) row.put("finish_yn", "Y");
                else row.put("move_question", p[i].substring(5));
            ex.put(row);
        }
        // question_sub_1 and question_sub_2 are set on every question whatever its type. examples
        // is an empty array when none are given, as for the rating and text questions.
        return new JSONObject().put("question_type", type).put("question_title", title).put("question_sub_1", "별로")
                .put("question_sub_2", "최고").put("examples", ex);
    }

    /**
     * Searches depth-first, testing each fragment's own type before its children. Child managers
     * are searched only for added fragments. Returns null when nothing matches, so callers that
     * use the result need the fragment to exist.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return (T) f;
            T t = f.isAdded() ? find(f.getChildFragmentManager(), c) : null;
            if (t != null) return t;
        }
        return null;
    }

    /**
     * The fragment may sit anywhere in the activity's fragment tree, but it must already have a
     * view holding recycler_view.
     */
    private static RecyclerView list(FragmentActivity a, Class<? extends Fragment> c) {
        return find(a.getSupportFragmentManager(), c).getView().findViewById(R.id.recycler_view);
    }

    /** The question page the attend pager shows now. */
    private static View shown(AttendActivity a) {
        // The pager keeps neighbouring pages alive too. So the shown page is matched through the
        // page_position argument each AttendFragment carries, not by list order, and an
        // AssertionError names the position when none matches.
        int cur = ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem();
        for (Fragment f : find(a.getSupportFragmentManager(), AttendPagerFragment.class).getChildFragmentManager().getFragments())
            if (f instanceof AttendFragment && f.getArguments().getInt("page_position") == cur)
                return f.getView();
        throw new AssertionError("no page " + cur);
    }

    private static RecyclerView page(AttendActivity a) {
        return shown(a).findViewById(R.id.recycler_view);
    }

    private static String title(AttendActivity a) {
        return text(shown(a), R.id.ed_title);
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so i must be a row currently on
     * screen.
     */
    private void row(RecyclerView rv, int i) {
        rv.getChildAt(i).performClick();
        settle();
    }

    /**
     * Clearing the shadow toasts first makes the return value the toast raised by this press
     * alone. It is null when the press raised none, as after a valid answer.
     */
    private String next(AttendActivity a) {
        ShadowToast.reset();
        click(a, R.id.btn_next);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Finds the open-survey row whose shown text contains the title, taps it and follows the
     * AttendActivity it starts. The summary must show the title followed by " 개요", which is the
     * poll_contents that runningPoll stores.
     */
    private AttendActivity open(MainActivity main, String title) {
        RecyclerView rv = list(main, SurveyAbleFragment.class);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (screenText(rv.getChildAt(i)).contains(title)) {
                rv.getChildAt(i).performClick();
                settle();
                AttendActivity a = next(main, AttendActivity.class);
                assertTrue(screenText(a.getWindow().getDecorView()).contains(title + " 개요"));
                click(a, R.id.btn_next); // 참여: summary → question pages
                return a;
            }
        // Reaching here means no laid-out row matched, so the list's texts are added to the
        // failure message.
        throw new AssertionError("no row " + title + " in\n" + screenText(rv));
    }

    /**
     * data_array holds one object per question, in question order, read straight from the backend
     * rather than from the app.
     */
    private JSONArray answers(int member, int poll) throws Exception {
        return call("poll/poll_after_view", "member_idx", "" + member, "poll_idx", "" + poll).getJSONArray("data_array");
    }

    /**
     * Eleven one-question polls are made. The list loads ten on its first page and the eleventh
     * only after scrolling to the end, and a second scroll past the end must not add rows.
     */
    @Test
    public void openSurveysShowRewardAndPageOnScroll() throws Exception {
        int owner = member("owner@a.com", "pw1234");
        // %02d gives the titles 설문01 to 설문11, so the first row is the first poll made.
        for (int i = 1; i <= 11; i++)
            runningPoll(owner, String.format("설문%02d", i), new JSONArray().put(q(4, "의견")));
        member("me@a.com", "pw1234");
        MainActivity main = loginMain("me@a.com", "pw1234");
        RecyclerView rv = list(main, SurveyAbleFragment.class);
        assertEquals(10, rv.getAdapter().getItemCount());
        String first = screenText(rv.getChildAt(0));
        assertTrue(first, first.contains("설문01") && first.contains("최대 170빌") && first.contains("참여가능"));
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(11, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        settle();
        assertEquals("no page past the last", 11, rv.getAdapter().getItemCount());
    }

    /**
     * Nine questions cover types 0 to 4 plus a move example and a finishing example. The answers
     * read back are 1-based example indexes joined by commas, a rating number or the typed text.
     */
    @Test
    public void answerSurveyThroughEveryQuestionType() throws Exception {
        int owner = member("owner@a.com", "pw1234");
        int poll = runningPoll(owner, "생활 설문", new JSONArray()
                .put(q(0, "성별", "남", "기타|etc", "여"))  // 기타 in the middle
                .put(q(1, "과일", "사과", "배", "귤"))
                .put(q(2, "순위", "가", "나"))
                .put(q(3, "만족도"))
                .put(q(4, "의견"))
                .put(q(0, "건너뛸까요", "예|move:8", "아니오"))
                .put(q(4, "건너뛴 문항"))
                .put(q(0, "끝낼까요", "끝|finish", "계속"))
                .put(q(4, "끝난 뒤 문항")));
        runningPoll(owner, "다음 설문", new JSONArray().put(q(0, "색", "빨강", "파랑")).put(q(4, "이유")));
        int me = member("me@a.com", "pw1234");
        MainActivity main = loginMain("me@a.com", "pw1234");
        AttendActivity a = open(main, "생활 설문");

        // With nothing chosen, next stays on the page and only raises a toast. Once 기타 is chosen,
        // its text field must be filled too.
        assertEquals("보기를 선택해 주세요.", next(a));
        row(page(a), 1); // 기타
        assertEquals("기타 내용을 입력해 주세요.", next(a));
        // The text typed into the 기타 row's row_etc field is what comes back later as answer_etc.
        type(page(a).getChildAt(1), R.id.row_etc, "무응답");
        // A null toast means the press passed validation and the pager moved on.
        assertEquals(null, next(a));
        assertEquals("과일", title(a));
        // Choosing the first and third fruit is stored as "1,3".
        row(page(a), 0);
        row(page(a), 2);
        next(a);
        assertEquals("순위", title(a));
        // Tapping only the second example leaves the first unranked, so next refuses. Tapping the
        // first afterwards gives the stored order "2,1".
        row(page(a), 1);
        assertEquals("모든 보기에 순서를 지정해 주세요.", next(a));
        row(page(a), 0);
        next(a);
        ((RatingBar) page(a).getChildAt(0).findViewById(R.id.row_rating)).setRating(3.5f);
        next(a);
        // The text answer needs at least five characters. "좋아요" has three and is refused; "아주 좋아요"
        // has six, counting the space, and passes.
        type(page(a).getChildAt(0), R.id.row_title, "좋아요");
        assertEquals("5글자 이상 입력해 주세요.", next(a));
        type(page(a).getChildAt(0), R.id.row_title, "아주 좋아요");
        next(a);
        row(page(a), 0); // 예 → 8번으로
        // Choosing 예 jumps over question 7 to question 8, so the next page is 끝낼까요 and question 7
        // stays unanswered.
        next(a);
        assertEquals("끝낼까요", title(a));
        row(page(a), 0); // 끝 (finishing example)
        // The finishing example ends the survey before question 9 and shows the reward screen.
        next(a);

        assertEquals("510빌", text(a, R.id.tv_bill)); // 9 questions: 510 a person
        // This press closes the attend screen with a result, which returnResult hands to
        // MainActivity so the open list refreshes.
        click(a, R.id.btn_next);
        assertTrue(a.isFinishing());
        returnResult(main, a);

        JSONArray s = answers(me, poll);
        // Q1 is "2" because 기타 is the second example. Q7 and Q9 come back empty because the move
        // and the finishing example skipped them.
        String[] want = { "2", "1,3", "2,1", "3.5", "아주 좋아요", "1", "", "1", "" };
        for (int i = 0; i < want.length; i++)
            assertEquals("Q" + (i + 1), want[i], s.getJSONObject(i).getString("answer"));
        assertEquals("무응답", s.getJSONObject(0).getString("answer_etc"));
        // The member's bill must equal the reward shown, and the owner's poll must count exactly
        // one respondent.
        assertEquals(510, call("cashbill/my_cashbill", "member_idx", "" + me).getInt("member_bill"));
        assertEquals(1, call("market/buying_poll_view", "member_idx", "" + owner, "poll_idx", "" + poll)
                .getInt("response_people_cnt"));
        // A finished survey leaves the open list while the untouched one stays.
        String rows = screenText(list(main, SurveyAbleFragment.class));
        assertTrue(rows, rows.contains("다음 설문") && !rows.contains("생활 설문"));
        // Opening the second survey must not carry over the first survey's page position.
        assertEquals("the next survey starts on its first question", "색", title(open(main, "다음 설문")));
    }

    /**
     * Covers three exits: cancel without saving, a temporary save that must pass validation first,
     * and a final send that fails because the server is down.
     */
    @Test
    public void leavingPartWayKeepsSavedAnswers() throws Exception {
        int owner = member("owner@a.com", "pw1234");
        int poll = runningPoll(owner, "짧은 설문", new JSONArray().put(q(0, "색", "빨강", "파랑")).put(q(4, "이유")));
        int me = member("me@a.com", "pw1234");
        MainActivity main = loginMain("me@a.com", "pw1234");

        // back, then 취소: closes without saving
        AttendActivity a = open(main, "짧은 설문");
        // After one choice, the negative button closes the screen unsaved, so the first answer is
        // still empty. The row nevertheless shows 참여중 after this visit.
        row(page(a), 1);
        a.onBackPressed();
        settle();
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        returnResult(main, a);
        assertEquals("", answers(me, poll).getJSONObject(0).getString("answer"));
        assertTrue(screenText(list(main, SurveyAbleFragment.class)).contains("참여중"));

        // back, then 확인: a temporary save, and the list shows it under way
        a = open(main, "짧은 설문");
        row(page(a), 1);
        next(a);
        // "바다색" has three characters, fewer than the five the text page needs. So the positive
        // button is refused with the length toast and the screen stays open.
        type(page(a).getChildAt(0), R.id.row_title, "바다색");
        a.onBackPressed();
        settle();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("5글자 이상 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // With a valid text, the temporary save stores both answers and closes the screen, but it
        // pays nothing, as the bill check shows.
        type(page(a).getChildAt(0), R.id.row_title, "바다의 색깔");
        a.onBackPressed();
        settle();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("설문을 임시저장하였습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        returnResult(main, a);
        assertEquals("2", answers(me, poll).getJSONObject(0).getString("answer"));
        assertEquals("바다의 색깔", answers(me, poll).getJSONObject(1).getString("answer"));
        String rows = screenText(list(main, SurveyAbleFragment.class));
        assertTrue(rows, rows.contains("참여중"));
        assertEquals(0, call("cashbill/my_cashbill", "member_idx", "" + me).getInt("member_bill"));

        // coming back resumes on the last page with the saved answer
        a = open(main, "짧은 설문");
        // Reopening resumes on the last saved page with its text restored. Going back shows the
        // earlier choice still selected.
        assertEquals("이유", title(a));
        assertEquals("바다의 색깔", text(page(a).getChildAt(0), R.id.row_title));
        click(a, R.id.btn_prev);
        assertTrue(page(a).getChildAt(1).isSelected());

        // sent from the last page while the server can't be reached: the failure shows, not the finish screen
        next(a);
        backend.stop();
        click(a, R.id.btn_save);
        assertNotNull(dialogText());
        assertNotNull(find(a.getSupportFragmentManager(), AttendPagerFragment.class));
    }

    /**
     * Only the notice list and read marks are checked here; no poll is made.
     */
    @Test
    public void noticesOpenTheirPageAndAreMarkedRead() throws Exception {
        int me = member("me@a.com", "pw1234");
        MainActivity main = loginMain("me@a.com", "pw1234");
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle();
        RecyclerView rv = list(main, NotifyFragment.class);
        // The first row is unread, as its visible row_new mark shows.
        assertEquals(4, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        // screenText ends every text with a newline, which is why the expected string ends with
        // one.
        assertEquals("[공지]\n빌 출금 안내\n2018. 4. 1\n", screenText(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_new).getVisibility());

        // Opening the first notice loads its web page by board_idx. It marks only that notice
        // read, both on screen and in what main/news_list returns.
        row.performClick();
        settle();
        NotifyDetailActivity d = next(main, NotifyDetailActivity.class);
        assertEquals("빌 출금 안내", text(d, R.id.tv_title));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_noti).getVisibility());
        assertEquals(backend.url() + "notice/notice_view?board_idx=4",
                shadowOf((android.webkit.WebView) d.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.row_new).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.row_new).getVisibility());
        JSONArray stored = call("main/news_list", "member_idx", "" + me, "page_num", "1").getJSONArray("data_array");
        assertEquals("Y", stored.getJSONObject(0).getString("read_yn"));
        assertFalse("Y".equals(stored.getJSONObject(1).getString("read_yn")));
    }
}
