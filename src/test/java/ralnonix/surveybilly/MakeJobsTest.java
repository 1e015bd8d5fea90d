/*
 * Robolectric tests that drive the Make tab through the app's own screens and check the results in
 * the backend's stored rows and API answers. Each test registers a member and often seeds a poll
 * through backend calls (newPoll, mypoll_qa_save, mypoll_qa_complete). It then logs in and taps
 * through the new-survey, question editor, preview, edit, pay and row-menu screens. The helpers at
 * the end find views inside the nested pagers: makeTab opens the tab, row reaches a list row under
 * one poll-state tab, and page and example reach a question page and its example rows. Every tab
 * click in those helpers is followed by settle, so the page is laid out before its RecyclerView
 * holder is asked for.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.make.preview.PreviewActivity;
import ralnonix.surveybilly.main.make_v2.MakePagerV3Fragment;
import ralnonix.surveybilly.main.make_v2.question_v2.QuestionMakeV2Activity;
import ralnonix.surveybilly.main.make_v2.summary_v2.add_v2.SummaryNewV2Activity;
import ralnonix.surveybilly.main.make_v2.summary_v2.edit.SummaryEditV2Activity;
import ralnonix.surveybilly.main.make_v2.summary_v2.pay_v2.SummaryPayV2Activity;
import ralnonix.surveybilly.main.make_v2.view_v2.QuestionViewV2Activity;
import ralnonix.surveybilly.main.profile.charge.ChargeActivity;
import ralnonix.surveybilly.tnutils.TNImageCropActivity;
import ralnonix.surveybilly.tnutils.TNPictureRegActivity;

/** The Make tab (v2) — new survey, questions, edit and view, pay, row menus. */
public class MakeJobsTest extends JobTestBase {

    /**
     * Walks the new-survey form from a refused save to a stored poll, then checks the stored
     * fields and the Writing counters on the tab.
     */
    @Test
    public void newSurveyIsSavedUnderWriting() throws Exception {
        member("maker@x.kr", "pw1234");
        MainActivity main = loginMain("maker@x.kr", "pw1234");
        View tab = makeTab(main);
        click(main, R.id.fab);
        SummaryNewV2Activity add = next(main, SummaryNewV2Activity.class);

        // a missing title is refused with the app's message, nothing is stored
        type(add, R.id.ed_contents, "점심 메뉴 조사");
        click(add, R.id.btn_save);
        assertEquals("설문 제목을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any backend call, so the poll table stays empty.
        assertEquals(0, backend.db.table("poll").size());

        type(add, R.id.ed_title, "점심 설문");
        type(add, R.id.ed_cnt, "100");
        type(add, R.id.ed_object_cnt, "3");
        type(add, R.id.ed_subject_cnt, "4");
        // Traced: 3 objective plus 4 subjective questions gives 7, and 340 per person times 100
        // respondents gives 34,000.
        assertEquals("34,000", text(add, R.id.tv_price)); // 7 questions: 340 a person
        click(add, R.id.btn_price_info);
        assertTrue(dialogText(), dialogText().contains("34,000"));
        click(add, R.id.btn_gender); // the v2 filters are asked for separately
        assertEquals("별도 문의 부탁드립니다.", ShadowToast.getTextOfLatestToast());
        pickDate(add, 10);
        // The next button both saves the poll and opens the question editor, so the poll row
        // exists once the result has been returned to main.
        click(add, R.id.btn_next); // saved, and on to its questions
        returnResult(main, add);
        JSONObject poll = backend.db.table("poll").get(0);
        QuestionMakeV2Activity make = next(main, QuestionMakeV2Activity.class);
        // The editor is bound to the saved poll through the poll_idx extra, which must match the
        // stored row.
        assertEquals(poll.getString("poll_idx"), make.getIntent().getStringExtra("poll_idx"));
        make.onBackPressed();
        returnResult(main, make);

        assertEquals("점심 설문 100 3 4 0", poll.getString("poll_title") + " " + poll.getInt("response_people_cnt") + " "
                + poll.getInt("poll_object_cnt") + " " + poll.getInt("poll_subject_cnt") + " " + poll.getInt("poll_state"));
        // Only the day is picked; the stored end date carries the end-of-day time.
        assertTrue(poll.getString("poll_end_date").endsWith(" 23:59:59"));
        // A poll saved this way stays in Writing (poll_state 0), so only that counter rises.
        assertTrue(screenText(tab), screenText(tab).contains("작성중\n1건\n검토중\n0건"));
        assertTrue(screenText(tab).contains("0문항\n점심 설문"));
    }

    /**
     * A survey made from an attached document instead of typed questions; the file must be chosen
     * before the save is accepted.
     */
    @Test
    public void fileSurveyIsUploadedThroughThePicker() throws Exception {
        member("maker@x.kr", "pw1234");
        File doc = new File(Environment.getExternalStorageDirectory(), "survey.pdf");
        // The file is written to external storage so that the picker has something to list as its
        // first entry.
        Files.write(doc.toPath(), "%PDF-1.4 questions".getBytes());
        MainActivity main = loginMain("maker@x.kr", "pw1234");
        makeTab(main);
        click(main, R.id.fab);
        SummaryNewV2Activity add = next(main, SummaryNewV2Activity.class);
        type(add, R.id.ed_title, "파일 설문");
        type(add, R.id.ed_contents, "첨부한 문서대로");
        type(add, R.id.ed_cnt, "50");
        type(add, R.id.ed_object_cnt, "2");
        type(add, R.id.ed_subject_cnt, "0");
        pickDate(add, 5);
        click(add, R.id.btn_survey_file);
        // Traced: 170 × 50 = 8,500, so the file fee makes up the remaining 100,000 of 108,500.
        assertEquals("108,500", text(add, R.id.tv_price)); // 170 x 50 plus the file fee
        // In file mode the survey can only be saved, so the next button is disabled.
        assertFalse(add.findViewById(R.id.btn_next).isEnabled());
        click(add, R.id.btn_save); // no file yet
        assertEquals("업로드할 파일을 선택해 주세요.", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btn_add_file);
        // Granting the storage permission is what lets the attach popup open the picker.
        grant(add);
        popupPick("파일 첨부");
        pickFirstFile(add);
        assertEquals("survey.pdf", text(add, R.id.tv_add_file));
        click(add, R.id.btn_add_file); // deleted: a save is refused again
        popupPick("첨부파일 삭제");
        click(add, R.id.btn_save);
        assertEquals("업로드할 파일을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.db.table("poll").size());
        // a document of a type the JDK can't name (한글 .hwp) is uploaded all the same
        Files.write(new File(Environment.getExternalStorageDirectory(), "survey.hwp").toPath(), "HWP questions".getBytes());
        // The earlier grant still holds, so the picker opens without asking again.
        click(add, R.id.btn_add_file);
        popupPick("파일 첨부");
        pickFirstFile(add);
        click(add, R.id.btn_save);
        returnResult(main, add);

        JSONObject poll = backend.db.table("poll").get(0);
        // A file-based poll is stored with reg_state 1; polls made by newPoll below use 0.
        assertEquals(1, poll.getInt("reg_state"));
        assertTrue(poll.getString("reg_filedata"), poll.getString("reg_filedata").endsWith("survey.hwp"));
    }

    /**
     * Writes one question of each type, including example jumps, an "etc" row, a deleted example
     * and a removed page, then checks the saved rows, the reopened editor and the preview.
     */
    @Test
    public void writeQuestionsOfEachTypeSaveAndReopen() throws Exception {
        int me = member("maker@x.kr", "pw1234");
        // Planned with 2 objective questions, so the third question page triggers the over-count
        // warning.
        int poll = newPoll(me, "점심 설문", 2);
        MainActivity main = loginMain("maker@x.kr", "pw1234");
        View tab = makeTab(main);
        row(tab, 0, 0).performClick();
        QuestionMakeV2Activity make = next(main, QuestionMakeV2Activity.class);
        click(make, R.id.fab);

        click(make, R.id.btn_radio);
        type(page(make, 0), R.id.ed_title, "좋아하는 메뉴는?");
        type(example(make, 0, 0), R.id.row_title, "한식");
        example(make, 0, 1).findViewById(R.id.row_add).performClick();
        settle();
        type(example(make, 0, 1), R.id.row_title, "양식");
        example(make, 0, 2).findViewById(R.id.row_add_etc).performClick();
        settle();
        // Turning on the jump layout of 한식 is what makes its row_jump_index field usable below.
        example(make, 0, 0).findViewById(R.id.row_jump).performClick();
        settle();
        example(make, 0, 0).findViewById(R.id.row_next_to).performClick();
        settle();
        type(example(make, 0, 0), R.id.row_jump_index, "3");
        // Turning the jump off again clears the finish flag as well: 양식 is saved as "NN" and the
        // preview moves on after it.
        for (int id : new int[] { R.id.row_jump, R.id.row_finish, R.id.row_jump }) { // 양식: "end" on, then the jump off
            example(make, 0, 1).findViewById(id).performClick();
            settle();
        }

        page(make, 1);
        click(make, R.id.btn_text);
        type(page(make, 1), R.id.ed_title, "지울 문항");
        page(make, 2);
        click(make, R.id.btn_check); // a third question is more than the 2 planned
        assertTrue(dialogText().contains("예상 설문 문항 수를 초과하였습니다."));
        // The positive button accepts going past the plan, so the check question is still created.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        type(page(make, 2), R.id.ed_title, "곁들임");
        type(example(make, 2, 0), R.id.row_title, "국");
        example(make, 2, 1).findViewById(R.id.row_add).performClick();
        settle();
        type(example(make, 2, 1), R.id.row_title, "샐러드");
        // Deleting example 0 leaves 샐러드 as the only example of that question.
        example(make, 2, 0).findViewById(R.id.row_del).performClick();
        settle();
        page(make, 3);
        click(make, R.id.btn_order);
        type(page(make, 3), R.id.ed_title, "순위");
        type(example(make, 3, 0), R.id.row_title, "가");
        page(make, 4);
        click(make, R.id.btn_rating);
        type(page(make, 4), R.id.ed_title, "만족도");
        type(example(make, 4, 0), R.id.row_left, "나쁨");
        type(example(make, 4, 0), R.id.row_right, "좋음");
        page(make, 5);
        click(make, R.id.btn_text);
        type(page(make, 5), R.id.ed_title, "바라는 점");
        // Removing page 1 shifts the check, order, rating and text questions down one index, so
        // the saved order has no gap.
        page(make, 1).findViewById(R.id.btn_reset).performClick(); // the later questions move up one
        settle();
        // the blank page at the end, built anew, shows its one placeholder row
        assertEquals(1, ((RecyclerView) page(make, 5).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The save sends every filled page to the backend; the blank last page is not stored.
        click(make, R.id.btn_save);
        returnResult(main, make);

        // The backend's own answer is read back, so this checks what was stored, not what the
        // screen shows.
        JSONArray qs = call("mypoll/get_question_example", "member_idx", "" + me, "poll_idx", "" + poll).getJSONArray("data_array");
        StringBuilder saved = new StringBuilder();
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            saved.append(q.getInt("question_type")).append(q.getString("question_os")).append(' ').append(q.getString("question_title"))
                    .append(q.getString("question_sub_1")).append(q.getString("question_sub_2")).append(" [");
            for (int k = 0; k < q.getJSONArray("examples").length(); k++) {
                JSONObject e = q.getJSONArray("examples").getJSONObject(k);
                saved.append(e.getString("example_title")).append(e.getString("move_question")).append(e.getString("finish_yn")).append(e.getString("etc_yn")).append(' ');
            }
            saved.append("] ");
        }
        // Each question is written as type, question_os, title, sub_1 and sub_2, then each example
        // as title, move_question, finish_yn and etc_yn. For example, "한식3NN" is 한식 jumping to 3
        // with neither flag set, and "기타NY" is the etc row. The rating keeps its labels 나쁨 and 좋음
        // in sub_1 and sub_2.
        assertEquals("0O 좋아하는 메뉴는? [한식3NN 양식NN 기타NY ] 1O 곁들임 [샐러드NN ] 2O 순위 [가NN ] 3O 만족도나쁨좋음 [] 4S 바라는 점 [] ",
                saved.toString());
        assertTrue(screenText(tab).contains("5문항\n점심 설문"));

        // reopened, the editor shows them as saved, with the jump and one blank page to go on
        row(tab, 0, 0).performClick();
        QuestionMakeV2Activity again = next(main, QuestionMakeV2Activity.class);
        // Five saved questions plus one blank page to continue on gives 6 pages.
        assertEquals(6, ((ViewPager) again.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("좋아하는 메뉴는?", text(page(again, 0), R.id.ed_title));
        assertEquals("3", text(example(again, 0, 0), R.id.row_jump_index));
        assertEquals(View.VISIBLE, example(again, 0, 0).findViewById(R.id.row_layout_jump).getVisibility());
        assertEquals("좋음", text(example(again, 3, 0), R.id.row_right));
        assertEquals(View.GONE, example(again, 0, 1).findViewById(R.id.row_layout_jump).getVisibility());
        click(again, R.id.btn_preview);
        PreviewActivity preview = next(again, PreviewActivity.class);
        click(preview, R.id.btn_next);
        // pick selects example 1 (양식) of the first question and presses next; landing on index 1
        // shows that no jump was kept.
        assertEquals("양식 goes on to the next question", 1, pick(preview, 1).getCurrentItem());
    }

    /**
     * Adds a picture to a question through the album picker and the crop screen, then checks that
     * the backend stored and serves the uploaded image.
     */
    @Test
    public void questionImageThroughPictureAndCrop() throws Exception {
        int me = member("maker@x.kr", "pw1234");
        int poll = newPoll(me, "사진 설문", 1);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "menu.png"))) {
            // A real PNG is needed so that the picker lists it and the crop screen can decode it.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = loginMain("maker@x.kr", "pw1234");
        row(makeTab(main), 0, 0).performClick();
        QuestionMakeV2Activity make = next(main, QuestionMakeV2Activity.class);
        click(make, R.id.fab);
        click(make, R.id.btn_radio);
        type(page(make, 0), R.id.ed_title, "어느 메뉴?");
        page(make, 0).findViewById(R.id.btn_add_img).performClick();
        settle();
        popupPick("앨범에서 선택");
        grant(make);
        TNPictureRegActivity pictures = next(make, TNPictureRegActivity.class);
        pickFirstFile(pictures);
        TNImageCropActivity crop = next(pictures, TNImageCropActivity.class);
        click(crop, R.id.crop_button);
        // The crop result goes back to the picture screen first, and that screen's result goes
        // back to the editor; the order of these two calls follows the screen stack.
        returnResult(pictures, crop);
        returnResult(make, pictures);
        assertEquals(View.VISIBLE, page(make, 0).findViewById(R.id.layout_img).getVisibility());
        click(make, R.id.btn_save);

        String img = call("mypoll/get_question_example", "member_idx", "" + me, "poll_idx", "" + poll)
                .getJSONArray("data_array").getJSONObject(0).getString("question_img");
        // The stored question image must be a URL under the backend's upload path whose file name
        // is img followed by digits and .jpg.
        assertTrue(img, img.matches(backend.url() + "upload/1/img\\d+\\.jpg")); // the cropped picture, uploaded
        try (InputStream in = new URL(img).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /**
     * Seeds three radio questions where 한식 jumps to question 3, checks that the preview follows
     * the jump forward and back, then completes the poll out of Writing.
     */
    @Test
    public void previewFollowsJumpsAndCompleteLeavesWriting() throws Exception {
        int me = member("maker@x.kr", "pw1234");
        int poll = newPoll(me, "점심 설문", 3);
        // Saving the questions directly skips the editor, so the editor opens with these three
        // pages already filled.
        call("mypoll/mypoll_qa_save", "poll_idx", "" + poll, "data_array", "[" + radio("메뉴?", "한식", "3")
                + "," + radio("한식 중?", "국밥", "") + "," + radio("끝으로?", "네", "") + "]");
        MainActivity main = loginMain("maker@x.kr", "pw1234");
        View tab = makeTab(main);
        row(tab, 0, 0).performClick();
        QuestionMakeV2Activity make = next(main, QuestionMakeV2Activity.class);

        click(make, R.id.btn_preview);
        PreviewActivity preview = next(make, PreviewActivity.class);
        // newPoll sets the contents to the title plus " 소개", which is what the preview shows.
        assertEquals("점심 설문 소개", text(preview, R.id.tv_contents));
        click(preview, R.id.btn_next);
        ViewPager pages = pick(preview, 0); // 한식 jumps to question 3
        assertEquals(2, pages.getCurrentItem());
        click(preview, R.id.btn_prev);
        // Going back from the jumped-to page returns to the first question, not to the skipped
        // question 2.
        assertEquals(0, pages.getCurrentItem());

        click(make, R.id.btn_next);
        assertTrue(dialogText().contains("완료 이후 설문개요 및 문항에 대한 수정이 불가능합니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        returnResult(main, make);
        // Completing moves the poll straight to state 3 (awaiting payment) in this backend.
        assertEquals(3, backend.db.find("poll", "poll_idx", poll).getInt("poll_state")); // review passed: awaiting payment
        assertTrue(screenText(tab), screenText(tab).startsWith("판매 \n0건\n판매 수익 \n0캐시\n작성중\n0건\n검토중\n0건\n결제대기\n1건"));
    }

    /**
     * Completing with no questions is refused after the confirmation: the editor stays open and
     * the poll stays in Writing (state 0).
     */
    @Test
    public void completeWithoutQuestionsIsRefused() throws Exception {
        int me = member("maker@x.kr", "pw1234");
        int poll = newPoll(me, "빈 설문", 2);
        MainActivity main = loginMain("maker@x.kr", "pw1234");
        row(makeTab(main), 0, 0).performClick();
        QuestionMakeV2Activity make = next(main, QuestionMakeV2Activity.class);
        click(make, R.id.btn_next);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The expected text includes the dialog's single button label after the message.
        assertEquals("문항을 1개 이상 작성해 주세요.\n확인\n", dialogText());
        assertFalse(make.isFinishing());
        assertEquals(0, backend.db.find("poll", "poll_idx", poll).getInt("poll_state"));
    }

    /**
     * Edits an existing poll's summary: a respondent count under 50 and an age end below the start
     * are refused, and the rest is stored.
     */
    @Test
    public void editSurveyWhileItMayBeEdited() throws Exception {
        int me = member("maker@x.kr", "pw1234");
        int poll = newPoll(me, "점심 설문", 2);
        MainActivity main = startAndLogin("maker@x.kr", "pw1234");
        View tab = makeTab(main);
        rowMenu(row(tab, 0, 0), "개요 수정");
        SummaryEditV2Activity edit = next(main, SummaryEditV2Activity.class);
        assertEquals("점심 설문", text(edit, R.id.ed_title));
        assertEquals("100", text(edit, R.id.ed_cnt));

        type(edit, R.id.ed_cnt, "30");
        click(edit, R.id.btn_edit);
        // 30 respondents is below the minimum of 50, so nothing is sent yet.
        assertEquals("응답자 수는 최소 50명 이상입니다.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.ed_title, "저녁 설문");
        type(edit, R.id.ed_cnt, "80");
        click(edit, R.id.btn_gender);
        popupPick("여자");
        click(edit, R.id.btn_age_start);
        popupPick("30대");
        click(edit, R.id.btn_age_end);
        popupPick("20대"); // below the start: refused
        assertEquals("연령대를 다시 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.btn_edit);
        returnResult(main, edit);

        JSONObject p = backend.db.find("poll", "poll_idx", poll);
        // The test expects the female pick stored as 1 and the start age as 30; the refused end
        // age is left empty, hence the trailing space.
        assertEquals("저녁 설문 80 1 30 ", p.getString("poll_title") + " " + p.getInt("response_people_cnt") + " "
                + p.getString("member_gender") + " " + p.getString("member_birth_s") + " " + p.getString("member_birth_e"));
        assertTrue(screenText(tab).contains("저녁 설문"));
    }

    /**
     * Pays for a completed poll: with too little cash the app offers the charge screen and the
     * poll stays unpaid; after a charge, the payment runs the poll.
     */
    @Test
    public void payWithEnoughCashRunsThePollElseOffersCharge() throws Exception {
        int me = member("maker@x.kr", "pw1234");
        int poll = newPoll(me, "점심 설문", 2);
        String qs = "[" + radio("메뉴?", "한식", "") + "," + radio("음료?", "커피", "") + "]";
        // mypoll_qa_complete puts the poll into awaiting payment, which is state tab 2 used by row
        // below.
        call("mypoll/mypoll_qa_complete", "poll_idx", "" + poll, "data_array", qs);
        MainActivity main = startAndLogin("maker@x.kr", "pw1234");
        View tab = makeTab(main);
        row(tab, 2, 0).performClick();
        SummaryPayV2Activity pay = next(main, SummaryPayV2Activity.class);
        // Traced: 2 questions at 170 × 100 people = 17,000, and 10% on top gives 18,700.
        assertEquals("18,700", text(pay, R.id.tv_price)); // 2 questions: 170 x 100 people, plus 10%
        click(pay, R.id.btn_estimate);
        assertTrue(dialogText().contains("E-mail로 견적을 발송했습니다."));
        click(pay, R.id.btn_question_vew);
        QuestionViewV2Activity view = next(pay, QuestionViewV2Activity.class);
        assertTrue(screenText(view.getWindow().getDecorView()).contains("Q.\n메뉴?\n1)\n한식"));

        click(pay, R.id.btn_pay);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialogText(), dialogText().contains("캐시가 부족합니다."));
        assertTrue(dialogText().contains("캐시 충전화면으로 이동하시겠습니까?"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        next(pay, ChargeActivity.class);
        // The refused payment leaves the poll in state 3.
        assertEquals(3, backend.db.find("poll", "poll_idx", poll).getInt("poll_state"));

        // 20,000 cash is charged straight through the backend, since in-app payment cannot run in
        // the test.
        call("cashbill/charge_cash", "member_idx", "" + me, "charge_price", "20000", "order_no", "GPA.1");
        click(pay, R.id.btn_pay);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        returnResult(main, pay);
        // Traced: 20,000 charged minus the 18,700 price leaves 1,300 cash.
        assertEquals(1300, call("mypage/mypage_view", "member_idx", "" + me).getInt("member_cash"));
        assertEquals(1, backend.db.find("poll", "poll_idx", poll).getInt("poll_state"));
        assertTrue(screenText(tab).contains("진행중\n1건"));
        String running = screenText(row(tab, 3, 0));
        // A running poll starts at 0% with all 100 respondents of newPoll still remaining.
        assertTrue(running, running.startsWith("0%\n점심 설문\n") && running.endsWith("남은 인원 \n100명\n"));
    }

    /**
     * Uses each row's popup menu: delete in Writing, pay and delete in Awaiting payment, checking
     * both the tab counters and the stored rows.
     */
    @Test
    public void rowMenusOfEachStateDoWhatTheySay() throws Exception {
        int me = member("maker@x.kr", "pw1234");
        int writing = newPoll(me, "작성 설문", 1);
        int unpaid = newPoll(me, "미결제 설문", 1);
        call("mypoll/mypoll_qa_complete", "poll_idx", "" + unpaid, "data_array", "[" + radio("메뉴?", "한식", "") + "]");
        MainActivity main = startAndLogin("maker@x.kr", "pw1234");
        View tab = makeTab(main);

        // With its only poll gone, the Writing list shows the empty-state row at position 0.
        rowMenu(row(tab, 0, 0), "삭제");
        assertTrue(screenText(tab).contains("작성중\n0건"));
        assertEquals("작성된 설문이 없습니다.", text(row(tab, 0, 0), R.id.row_empty));
        assertNull(backend.db.find("poll", "poll_idx", writing));

        rowMenu(row(tab, 2, 0), "결제하기");
        // The pay menu item opens the same pay screen as tapping the row, filled with this poll's
        // title.
        assertEquals("미결제 설문", text(next(main, SummaryPayV2Activity.class), R.id.ed_title));
        rowMenu(row(tab, 2, 0), "삭제");
        assertTrue(screenText(tab).contains("결제대기\n0건"));
        assertNull(backend.db.find("poll", "poll_idx", unpaid));
    }

    // ---- helpers ----

    /** Opens the Make tab through the bottom navigation; returns the tab's view. */
    private View makeTab(MainActivity main) {
        click(main, R.id.navigation_make);
        // The tab's fragment is found by its tag, so the navigation click must come first or the
        // lookup returns no fragment.
        return main.getSupportFragmentManager().findFragmentByTag(MakePagerV3Fragment.FRAGMENT_TAG).getView();
    }

    /** A poll in "writing" made through the backend's own path; returns its poll_idx. */
    private int newPoll(int member, String title, int planned) throws Exception {
        // The end date is far in the future so that the poll never expires during a test;
        // reg_state 0 makes it a typed-question survey, unlike the file survey above.
        return call("mypoll/mypoll_intro_reg", "member_idx", "" + member, "poll_title", title, "poll_contents", title + " 소개",
                "response_people_cnt", "100", "poll_end_date", "2099-12-31 23:59:59", "poll_object_cnt", "" + planned,
                "poll_subject_cnt", "0", "reg_state", "0").getInt("poll_idx");
    }

    /** The view of row `pos` in the list of state tab `tabPos` (0 writing, 1 review, 2 awaiting payment, 3 running, 4 finished). */
    private View row(View tab, int tabPos, int pos) {
        // The tab_layout's first child holds one view per tab, so getChildAt(tabPos) is that
        // state's tab.
        ViewPager pager = tab.findViewById(R.id.view_pager);
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(tabPos).performClick();
        settle();
        RecyclerView list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tabPos).getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so pos
        // must be a row currently on screen.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Builds one radio question with a given example and an etc example; an empty jumpTo means no
     * jump. The strings are pasted into the JSON unescaped, so titles must not contain quotes or
     * backslashes.
     */
    private static String radio(String title, String example, String jumpTo) {
        return "{\"question_type\":0,\"question_os\":\"O\",\"question_title\":\"" + title + "\",\"examples\":[{\"example_title\":\""
                + example + "\",\"move_question\":\"" + jumpTo + "\",\"finish_yn\":\"N\"},{\"example_title\":\"기타\"}]}";
    }

    /** In the preview, picks example `k` of the first question and goes next; returns the pages. */
    private ViewPager pick(PreviewActivity preview, int k) {
        // The pages are returned so that callers can read getCurrentItem after the jump.
        ViewPager pages = preview.findViewById(R.id.view_pager);
        RecyclerView first = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0).getView()
                .findViewById(R.id.recycler_view);
        first.findViewHolderForAdapterPosition(k).itemView.performClick();
        settle();
        click(preview, R.id.btn_next);
        return pages;
    }

    /** Shows question page `i` of the editor by its tab and returns the page's view. */
    private View page(Activity make, int i) {
        ((ViewGroup) ((ViewGroup) make.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(i).performClick();
        settle();
        // The tab click comes first so that the pager has built page i before its fragment view is
        // read.
        ViewPager pager = make.findViewById(R.id.view_pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The row of example `k` on question page `i`. */
    private View example(Activity make, int i, int k) {
        // Each call re-selects page i, so example also moves the editor to that page.
        RecyclerView list = page(make, i).findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(k).itemView;
    }
}
