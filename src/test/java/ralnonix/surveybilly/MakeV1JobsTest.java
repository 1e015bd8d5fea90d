/*
 * Exercises the v1 make screens by launching each activity directly with the intent extras its
 * caller would set, then checking result codes, screen text and what the backend stored. start()
 * creates the member, keeps its member_idx in me and logs in. The poll, stored and open helpers
 * all depend on me, so start() must come first in every test. Surveys are seeded with
 * mypoll/mypoll_intro_reg_n, with any extra key-value pairs appended, and are read back with
 * mypoll/mypoll_intro_view.
 */
package ralnonix.surveybilly;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import ralnonix.surveybilly.main.make.question.make.QuestionMakeActivity;
import ralnonix.surveybilly.main.make.question.view.QuestionViewActivity;
import ralnonix.surveybilly.main.make.summary.add.SummaryNewActivity;
import ralnonix.surveybilly.main.make.summary.edit.SummaryEditActivity;
import ralnonix.surveybilly.main.make.summary.view.SummaryViewActivity;
import ralnonix.surveybilly.main.profile.charge.ChargeActivity;

/**
 * The first version of the make screens. Nothing in the app starts them, so each test starts its activity with
 * the intent its caller in the app builds (MakePagerFragment, MakeFragment, QuestionMakePagerFragment, QuestionViewPagerFragment).
 */
public class MakeV1JobsTest extends JobTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * me is set by start() and stays 0 until then, so every backend call that sends member_idx
     * must come after start().
     */
    private int me;

    /** The app as a member meets it: the launcher loads the common lists, then the member logs in on the login screen. */
    private void start() throws Exception {
        me = member("v1@x.kr", "pw1234");
        startAndLogin("v1@x.kr", "pw1234");
    }

    /** A survey made through the backend's own path (v1 "pay later"); returns its poll_idx. */
    private String poll(String title, int object, int subject, String... more) {
        // These are the default fields for a pay-later survey with reg_state 0; object and subject
        // set the planned question counts.
        String[] kv = { "member_idx", "" + me, "poll_title", title, "poll_contents", title + " 소개", "response_people_cnt", "100",
                "poll_end_date", "2099-12-31 23:59:59", "poll_object_cnt", "" + object, "poll_subject_cnt", "" + subject, "reg_state", "0" };
        // The extra pairs in more are copied in after the defaults, keeping their key-value order.
        String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        // optInt yields 0 when the reply has no poll_idx, so a failed save surfaces as poll index
        // "0" rather than as an exception.
        return "" + call("mypoll/mypoll_intro_reg_n", all).optInt("poll_idx");
    }

    private JSONObject stored(String pollIdx) {
        return call("mypoll/mypoll_intro_view", "member_idx", "" + me, "poll_idx", pollIdx);
    }

    private <T extends Activity> T open(Class<T> c, String pollIdx) {
        // The launching intent carries only the poll_idx extra.
        return launch(c, new Intent(app, c).putExtra("poll_idx", pollIdx));
    }

    @Test
    public void newSurveyPayLater() throws Exception {
        start();
        SummaryNewActivity add = launch(SummaryNewActivity.class, new Intent(app, SummaryNewActivity.class)); // MakePagerFragment.selectMake
        type(add, R.id.ed_title, "점심 설문");
        click(add, R.id.btn_save);
        // A title alone is refused, with the contents checked next.
        assertEquals("설문 소개를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_contents, "점심 메뉴 조사");
        type(add, R.id.ed_cnt, "100");
        type(add, R.id.ed_object_cnt, "3");
        type(add, R.id.ed_subject_cnt, "4");
        // Worked: 340 × 100 = 34,000.
        assertEquals("34,000", text(add, R.id.tv_price)); // 7 questions: 340 a person
        click(add, R.id.btn_save);
        // The end date is checked after the counts, and nothing has been sent yet.
        assertEquals("종료기간을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.db.table("poll").size());
        click(add, R.id.btn_gender);
        popupPick("여자");
        click(add, R.id.btn_city);
        popupPick("서울특별시");
        click(add, R.id.btn_region);
        popupPick("마포구");
        pickDate(add, 10);
        Files.write(new File(Environment.getExternalStorageDirectory(), "survey.pdf").toPath(), "%PDF-1.4 문항".getBytes(UTF_8));
        click(add, R.id.btn_survey_file); // the survey is given as a file
        click(add, R.id.btn_add_file);
        grant(add);
        popupPick("파일 첨부");
        pickFirstFile(add);
        click(add, R.id.btn_save);

        // 5101 is the result this screen sets for the plain save, and the screen closes.
        assertEquals(5101, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        JSONObject p = backend.db.table("poll").get(0);
        assertEquals("점심 설문", p.getString("poll_title"));
        assertEquals(0, p.getInt("poll_state"));
        // pg_state N: this survey has not been paid.
        assertEquals("N", p.getString("pg_state"));
        assertEquals(100, p.getInt("response_people_cnt"));
        // town_cd stays empty because no town was picked.
        assertEquals("1|11|11440|", p.getString("member_gender") + "|" + p.getString("city_cd") + "|" + p.getString("region_cd") + "|" + p.getString("town_cd"));
        assertTrue(p.getString("poll_end_date"), p.getString("poll_end_date").endsWith(" 23:59:59"));
        try (InputStream in = new URL(p.getString("reg_filedata")).openStream()) { // the uploaded address, served back
            assertEquals("%PDF-1.4 문항", new String(in.readAllBytes(), UTF_8));
        }
    }

    @Test
    public void newSurveyPayNow() throws Exception {
        start();
        SummaryNewActivity add = launch(SummaryNewActivity.class, new Intent(app, SummaryNewActivity.class));
        type(add, R.id.ed_title, "점심 설문");
        type(add, R.id.ed_contents, "점심 메뉴 조사");
        type(add, R.id.ed_cnt, "100");
        type(add, R.id.ed_object_cnt, "3");
        type(add, R.id.ed_subject_cnt, "4");
        pickDate(add, 10);

        // no cash: the backend refuses with -2, nothing is made, and the app offers the charge screen
        click(add, R.id.btn_next);
        // Worked: 34,000 plus 10% is 37,400 cash, against 0 held.
        assertTrue(dialogText(), dialogText().contains("캐시가 부족합니다. (결제 금액 37400캐시, 보유 0캐시)\n캐시 충전화면으로 이동하시겠습니까?"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // Confirming starts ChargeActivity from the add screen itself.
        assertEquals(ChargeActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, backend.db.table("poll").size());

        call("cashbill/charge_cash", "member_idx", "" + me, "charge_price", "50000");
        click(add, R.id.btn_next);
        assertEquals(5102, shadowOf(add).getResultCode()); // a direct survey goes on to its questions
        String idx = shadowOf(add).getResultIntent().getStringExtra("poll_idx");
        assertEquals("Y", stored(idx).getString("pg_state"));
        // 50,000 − 37,400 leaves 12,600.
        assertEquals(50000 - 37400, call("cashbill/my_cashbill", "member_idx", "" + me).getInt("member_cash"));
    }

    @Test
    public void editSurveyThenPay() throws Exception {
        start();
        // The seeded code fields are the ones the edit screen is expected to show as labels.
        String idx = poll("저녁 설문", 2, 1, "member_gender", "1", "member_job", "2", "city_cd", "11", "region_cd", "11680",
                "town_cd", "1168010100");
        SummaryEditActivity edit = open(SummaryEditActivity.class, idx); // MakeFragment.selectMakeEdit
        String shown = screenText(edit.getWindow().getDecorView());
        // The stored codes must appear as their labels in the screen text, and the end date in
        // long form.
        for (String s : new String[] { "저녁 설문", "여자", "회사원", "서울특별시", "강남구", "역삼동", "2099년 12월 31일" })
            assertTrue(s + " in " + shown, shown.contains(s));
        type(edit, R.id.ed_title, "저녁 메뉴 설문");
        type(edit, R.id.ed_cnt, "50");
        click(edit, R.id.btn_edit);
        assertEquals(5101, shadowOf(edit).getResultCode());
        JSONObject p = stored(idx);
        assertEquals("저녁 메뉴 설문|50|1|2|1168010100", p.getString("poll_title") + "|" + p.getInt("response_people_cnt") + "|"
                + p.getString("member_gender") + "|" + p.getString("member_job") + "|" + p.getString("town_cd"));

        // edit and pay: refused without cash, paid once charged; a paid survey locks its counts
        edit = open(SummaryEditActivity.class, idx);
        click(edit, R.id.btn_next);
        // The same dialog is checked as in the pay-now test: the cash shortage refuses the
        // payment.
        assertTrue(dialogText(), dialogText().contains("결제 금액 9350캐시")); // 3 questions: 170 × 50 + 10%
        // 10,000 covers the 9,350 price.
        call("cashbill/charge_cash", "member_idx", "" + me, "charge_price", "10000");
        click(edit, R.id.btn_next);
        assertEquals(5102, shadowOf(edit).getResultCode());
        // The edit screen returns the same poll_idx, so its caller can go on to that survey's
        // questions.
        assertEquals(idx, shadowOf(edit).getResultIntent().getStringExtra("poll_idx"));
        assertEquals("Y", stored(idx).getString("pg_state"));
        edit = open(SummaryEditActivity.class, idx);
        // After payment the respondent count is locked and the pay button is hidden.
        assertFalse(edit.findViewById(R.id.ed_cnt).isEnabled());
        assertEquals(View.GONE, edit.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void viewSurvey() throws Exception {
        start();
        // The seeded age, city and salary codes are expected back as labels below.
        String idx = poll("아침 설문", 1, 1, "member_birth_s", "20", "member_birth_e", "30", "city_cd", "26", "member_salary", "3");
        SummaryViewActivity view = open(SummaryViewActivity.class, idx); // MakeFragment.selectMakeView
        String shown = screenText(view.getWindow().getDecorView());
        for (String s : new String[] { "아침 설문", "아침 설문 소개", "100", "20대", "30대", "부산광역시", "200~300만원", "2099년 12월 31일" })
            assertTrue(s + " in " + shown, shown.contains(s));
    }

    @Test
    public void writeAndCompleteQuestions() throws Exception {
        start();
        String idx = poll("간식 설문", 1, 1);
        // MakePagerFragment.selectMakeQuestion after a new survey: isFirst, one page per planned question
        QuestionMakeActivity make = launch(QuestionMakeActivity.class,
                new Intent(app, QuestionMakeActivity.class).putExtra("isFirst", true).putExtra("poll_idx", idx));
        // With isFirst set, 5101 is already the result right after launch, before any save.
        assertEquals(5101, shadowOf(make).getResultCode());
        // One objective plus one subjective question planned gives 2 pages.
        assertEquals(2, pager(make).getAdapter().getCount());
        click(make, R.id.btn_radio);
        type(page(make, 0), R.id.ed_title, "좋아하는 간식은?");
        type(row(make, 0, 0), R.id.row_title, "과자");
        // row_add on the trailing row makes it a second example; settle rebinds the list before
        // typing.
        row(make, 0, 1).findViewById(R.id.row_add).performClick();
        settle();
        type(row(make, 0, 1), R.id.row_title, "빵");
        click(make, R.id.btn_save);
        assertTrue(make.isFinishing());
        JSONObject q = call("mypoll/get_question_example", "member_idx", "" + me, "poll_idx", idx).getJSONArray("data_array").getJSONObject(0);
        assertEquals("좋아하는 간식은?|0|O|과자|빵", q.getString("question_title") + "|" + q.getInt("question_type") + "|" + q.getString("question_os")
                + "|" + q.getJSONArray("examples").getJSONObject(0).getString("example_title") + "|" + q.getJSONArray("examples").getJSONObject(1).getString("example_title"));

        // MakeFragment.selectMakeQuestion from the "writing" row: the saved question comes back, the planned counts hold
        make = launch(QuestionMakeActivity.class, new Intent(app, QuestionMakeActivity.class).putExtra("isFirst", false).putExtra("poll_idx", idx));
        assertEquals("좋아하는 간식은?", text(page(make, 0), R.id.ed_title));
        // setCurrentItem without animation moves to the second page, and settle lets its fragment
        // attach.
        pager(make).setCurrentItem(1, false);
        settle();
        click(make, R.id.btn_check);
        // Page 0 already uses the single planned objective slot, so a check question is refused.
        assertEquals("더이상 객관식 문항을 선택할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        click(make, R.id.btn_text);
        type(page(make, 1), R.id.ed_title, "바라는 점은?");
        click(make, R.id.btn_next);
        assertTrue(make.isFinishing());
        JSONObject p = stored(idx);
        assertEquals(3, p.getInt("poll_state")); // completed: review passed, awaiting payment
        // The real counts are the questions actually written: one of each kind.
        assertEquals("1|1", p.getInt("poll_object_real_cnt") + "|" + p.getInt("poll_subject_real_cnt"));
    }

    @Test
    public void viewQuestions() throws Exception {
        start();
        String idx = poll("음료 설문", 1, 1);
        // Completing directly stores one radio and one text question.
        call("mypoll/mypoll_qa_complete", "poll_idx", idx, "data_array", "[{\"question_type\":0,\"question_os\":\"O\",\"question_title\":\"좋아하는 음료는?\","
                + "\"examples\":[{\"example_title\":\"커피\"},{\"example_title\":\"녹차\"}]},{\"question_type\":4,\"question_os\":\"S\",\"question_title\":\"이유는?\",\"examples\":[]}]");
        QuestionViewActivity view = open(QuestionViewActivity.class, idx); // MakeFragment.selectQuestionView
        assertEquals(2, pager(view).getAdapter().getCount());
        String first = screenText(page(view, 0));
        assertTrue(first, first.contains("좋아하는 음료는?") && first.contains("(보기 중 하나 선택)") && first.contains("커피") && first.contains("녹차"));
        String second = screenText(page(view, 1));
        assertTrue(second, second.contains("이유는?") && second.contains("(주관식)"));
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.view_pager);
    }

    private static View page(Activity a, int i) {
        // Unlike MakeJobsTest's page, this reads page i without tapping its tab, so the pager must
        // already have built that fragment's view.
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager(a).getAdapter()).getItem(i).getView();
    }

    /** Row `k` of the examples on question page `i`. */
    private static View row(Activity a, int i, int k) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null.
        return ((RecyclerView) page(a, i).findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(k).itemView;
    }

}
