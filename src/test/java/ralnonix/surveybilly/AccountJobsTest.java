/*
 * Walks the account screens as a user would, under Robolectric. Each test starts activities
 * through JobTestBase's launch and next, types and taps, and answers dialogs. It then checks the
 * screens started, the toasts, the dialog texts, the saved preferences and the rows in backend.db.
 * Members are seeded beforehand with member or bareMember, and call reaches the backend's paths
 * directly to learn what a screen should show. The tests cover first start and automatic login,
 * password login, sign-up with phone verification, a password reset followed by a stale saved
 * login, and the required and optional profile.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.intro.permission.PermissionActivity;
import ralnonix.surveybilly.intro.tutorial.TutorialActivity;
import ralnonix.surveybilly.login.LoginActivity;
import ralnonix.surveybilly.login.find.FindPwActivity;
import ralnonix.surveybilly.login.signup.SignUpActivity;
import ralnonix.surveybilly.login.signup.additional.AdditionalActivity;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.home.HomeFragment;
import ralnonix.surveybilly.main.profile.terms.TermsActivity;
import ralnonix.surveybilly.tnutils.TNPreference;

/** Account jobs: start, permissions, tutorial, sign up, log in, find password, required and optional profile. */
public class AccountJobsTest extends JobTestBase {

    /** A member registered through the backend's paths without the required profile. */
    private int bareMember(String email, String pw, String tel) throws Exception {
        // The verify number from the first call is sent back by the second before member_reg_in,
        // the same order the sign-up screen follows. No profile is sent, so this member is taken
        // to AdditionalActivity on login.
        String num = call("member/tel_verify_setting", "member_tel", tel).getString("verify_num");
        call("member/tel_verify_confirm", "member_tel", tel, "verify_num", num);
        return call("member/member_reg_in", "member_email", email, "member_pwd", pw, "member_pwd_re", pw,
                "member_tel", tel).getInt("member_idx");
    }

    private JSONObject memberRow(String email) {
        // Scans the member table for the first exact email match and returns null when there is
        // none; the sign-up test relies on that null to prove a refused sign-up wrote no row.
        for (JSONObject m : backend.db.table("member"))
            if (m.optString("member_email").equals(email))
                return m;
        return null;
    }

    /** Taps the row named `name` in the popup menu the click on `button` opens. */
    private void pick(Activity a, int button, String name) {
        click(a, button);
        popupPick(name);
    }

    private static String toast() {
        // String.valueOf turns a missing toast's null into the text "null", so assertions compare
        // strings instead of hitting a NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static void assertHomeTab(MainActivity main) {
        // Home counts as shown only when the bottom bar selects navigation_attend, the
        // HomeFragment is found by its tag and MainActivity has not finished.
        assertEquals(R.id.navigation_attend, ((BottomNavigationView) main.findViewById(R.id.navi_bottom)).getSelectedItemId());
        assertNotNull(main.getFindFragment(HomeFragment.FRAGMENT_TAG));
        assertFalse(main.isFinishing());
    }

    /** Job 1: first start → permissions → common info → tutorial → login; a later start logs in by itself. */
    @Test
    public void firstStartWalksToLoginAndLaterStartLogsInByItself() throws Exception {
        member("start@survey.kr", "pw1234");
        CommonInfo.getInstance().setObject(new JSONObject()); // lists left by an earlier test in this JVM
        IntroActivity intro = launch(IntroActivity.class, launcher());
        PermissionActivity perm = next(intro, PermissionActivity.class);
        assertTrue(screenText(perm.getWindow().getDecorView()).contains("앱 접근 권한 안내"));
        grantAsked(perm);
        // The permission screen finishes with RESULT_OK, and returnResult hands that result to
        // IntroActivity so it moves on.
        assertTrue(perm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(perm).getResultCode());
        returnResult(intro, perm);

        // the common info is loaded, as the backend lists it
        JSONArray jobs = call("member/info_list").getJSONObject("info_list").getJSONArray("member_job");
        // Comparing with the backend's own member_job list checks the count and, through entry 1,
        // that each entry's name field becomes the stored job label.
        assertEquals(jobs.length(), CommonInfo.getInstance().getJobList().size());
        assertEquals(jobs.getJSONObject(1).getString("name"), CommonInfo.getInstance().getJobList().get(1));

        TutorialActivity tutorial = next(intro, TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // For pages 0, 1 and 2 the check runs before moving on, so the bottom area must stay
        // hidden on every page but the last; after the move to page 3 it must show.
        for (int p = 1; p < 4; p++) {
            assertFalse("buttons before the last page", tutorial.findViewById(R.id.bottom_area).isShown());
            pager.setCurrentItem(p, false);
            settle();
        }
        assertTrue(tutorial.findViewById(R.id.bottom_area).isShown());
        click(tutorial, R.id.btn_log_in);
        LoginActivity login = next(tutorial, LoginActivity.class);
        // The default given to getBooleanExtra is true, so this passes only if the tutorial set
        // isSignUp to false on the intent.
        assertFalse(login.getIntent().getBooleanExtra("isSignUp", true));
        assertTrue(screenText(login.getWindow().getDecorView()).contains("비밀번호 찾기"));

        type(login, R.id.ed_email, "start@survey.kr");
        type(login, R.id.ed_passwd, "pw1234");
        click(login, R.id.btn_log_in);
        next(login, MainActivity.class);

        // later start: no permission screen, no tutorial, the saved login opens MainActivity on Home
        UserInfo.getInstance().clear();
        // UserInfo was cleared just before, so the email checked below can only come from the
        // login saved earlier.
        IntroActivity again = launch(IntroActivity.class, launcher());
        MainActivity main = next(again, MainActivity.class);
        assertEquals("start@survey.kr", UserInfo.getInstance().getMemberEmail());
        assertHomeTab(main);
    }

    /** Job 3: offline, the task's own message; a wrong password shows the backend's message and stays; the right one opens Home and is saved. */
    @Test
    public void loginRefusesWrongPasswordThenOpensHomeAndSaves() throws Exception {
        member("login@survey.kr", "right99");
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.ed_email, "login@survey.kr");
        type(login, R.id.ed_passwd, "right99");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline; the real info is kept in online and
        // restored after the offline check.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(login, R.id.btn_log_in);
        // The dialog carries the same sentence that ResourceError returns for the offline code
        // 111400.
        assertTrue(dialogText().contains("네트워크에 연결되어 있지 않습니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // While offline, no next activity is started.
        assertNull(shadowOf(login).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        type(login, R.id.ed_passwd, "wrong99");
        click(login, R.id.btn_log_in);
        assertTrue(dialogText().contains("이메일 또는 비밀번호가 일치하지 않습니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A refused login must not save the password; only the successful login at the end stores
        // both fields.
        assertNull(TNPreference.getMemberPw(login));

        type(login, R.id.ed_passwd, "right99");
        click(login, R.id.btn_log_in);
        assertHomeTab(next(login, MainActivity.class));
        // A successful login also finishes LoginActivity, so it is not left under Home.
        assertTrue(login.isFinishing());
        assertEquals("login@survey.kr", TNPreference.getMemberId(login));
        assertEquals("right99", TNPreference.getMemberPw(login));
    }

    /** Job 2: sign up from the login screen: email check, phone verification, terms, password rules; then log in. */
    @Test
    public void signUpVerifiesPhoneAndNewMemberLogsIn() throws Exception {
        member("taken@survey.kr", "pw1234");
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.btn_sign_up);
        SignUpActivity signUp = next(login, SignUpActivity.class);

        type(signUp, R.id.ed_email, "taken@survey.kr");
        click(signUp, R.id.btn_email_check);
        // The first email belongs to the seeded member, so the duplicate check refuses it; the
        // second is free.
        assertTrue(dialogText().contains("이미 가입된 이메일입니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        type(signUp, R.id.ed_email, "new@survey.kr");
        click(signUp, R.id.btn_email_check);
        assertTrue(dialogText().contains("사용가능한 이메일입니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);

        click(signUp, R.id.btn_view_terms);
        TermsActivity terms = next(signUp, TermsActivity.class);
        assertTrue(screenText(terms.getWindow().getDecorView()).contains("이용약관"));

        // The sign-up button stays disabled until the phone dialog confirms a number.
        assertFalse("sign up before the phone is verified", signUp.findViewById(R.id.btn_sign_up).isEnabled());
        click(signUp, R.id.btn_tel_verify);
        DialogFragment tel = (DialogFragment) ((FragmentActivity) signUp).getSupportFragmentManager()
                .findFragmentByTag("dialog_tel_verify");
        // Views inside the dialog are reached through the root of its ed_tel view, because the
        // dialog window is not part of the activity's view tree.
        View dv = tel.getDialog().findViewById(R.id.ed_tel).getRootView();
        ((TextView) dv.findViewById(R.id.ed_tel)).setText("01055556666");
        dv.findViewById(R.id.btn_tel_verify).performClick();
        settle();
        assertTrue(toast().contains("인증번호가 전송되었습니다"));
        // the SMS the phone receives: the number the backend set for this phone
        String sms = backend.db.find("phone_verify", "member_tel", "010-5555-6666").getString("verify_num");
        ((TextView) dv.findViewById(R.id.ed_tel_verify)).setText(sms.equals("000000") ? "000001" : "000000");
        // The code typed just before always differs from sms: 000001 if sms is 000000, otherwise
        // 000000, so this first confirm must fail.
        dv.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(dialogText().contains("인증번호가 일치하지 않습니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // A wrong code leaves sign-up disabled.
        assertFalse(signUp.findViewById(R.id.btn_sign_up).isEnabled());
        ((TextView) dv.findViewById(R.id.ed_tel_verify)).setText(sms);
        dv.findViewById(R.id.btn_confirm).performClick();
        settle();
        // With the right code the dialog is removed, sign-up turns on and the verify button turns
        // off, so the phone cannot be verified again from this screen.
        assertFalse(tel.isAdded());
        assertTrue(signUp.findViewById(R.id.btn_sign_up).isEnabled());
        assertFalse(signUp.findViewById(R.id.btn_tel_verify).isEnabled());

        // the fragment's own rules, then the backend's
        type(signUp, R.id.ed_email, "");
        // The fragment checks email, then password, then terms, and each failure stops at a toast
        // before any request is sent; the mismatched password fails only later, as a backend
        // dialog.
        click(signUp, R.id.btn_sign_up);
        assertEquals("E-Mail을 입력해 주세요.", toast());
        type(signUp, R.id.ed_email, "new@survey.kr");
        click(signUp, R.id.btn_sign_up);
        assertEquals("비밀번호를 입력해 주세요.", toast());
        type(signUp, R.id.ed_passwd, "newpw77");
        type(signUp, R.id.ed_passwd_re, "newpw78");
        click(signUp, R.id.btn_check_terms);
        // As the toasts show, the first tap on btn_check_terms leaves the terms unaccepted and the
        // second accepts them, so each tap flips the state.
        click(signUp, R.id.btn_sign_up);
        assertEquals("이용약관 및 개인정보 수집에 동의해 주세요.", toast());
        click(signUp, R.id.btn_check_terms);
        click(signUp, R.id.btn_sign_up);
        assertTrue(dialogText().contains("비밀번호가 일치하지 않습니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The backend refused the mismatch, so no member row exists yet.
        assertNull(memberRow("new@survey.kr"));

        type(signUp, R.id.ed_passwd_re, "newpw77");
        click(signUp, R.id.btn_sign_up);
        assertTrue(dialogText().contains("회원가입을 축하합니다!!"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(signUp.isFinishing());
        JSONObject row = memberRow("new@survey.kr");
        // The phone was typed as digits but is stored hyphenated, the same form used to look up
        // the phone_verify row.
        assertEquals("010-5555-6666", row.getString("member_tel"));
        // is_required is N because sign-up sends no profile, which is why this login later leads
        // to AdditionalActivity.
        assertEquals("N", row.getString("is_required"));

        // back on the login screen, the new member logs in
        type(login, R.id.ed_email, "new@survey.kr");
        type(login, R.id.ed_passwd, "newpw77");
        click(login, R.id.btn_log_in);
        MainActivity main = next(login, MainActivity.class);
        // member_idx is compared as text because UserInfo holds it as a String.
        assertEquals(row.get("member_idx").toString(), UserInfo.getInstance().getMemberIdx());
        next(main, AdditionalActivity.class);
    }

    /**
     * Job 4: find password: an unknown email gets the backend's message; a registered one gets a new password (the mail),
     * and a later start with the old saved login is refused and falls back to the login screen.
     */
    @Test
    public void findPasswordResetsItAndStaleSavedLoginFallsBackToLogin() throws Exception {
        // This member has the full profile, so login does not stop at AdditionalActivity;
        // loginMain logs in through the app and leaves the saved login that the later start
        // reuses.
        member("find@survey.kr", "oldpw11", "김찾기", "1", "1985-03-02", "2");
        loginMain("find@survey.kr", "oldpw11");
        firstRunDone();

        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login, R.id.btn_find_passwd);
        FindPwActivity find = next(login, FindPwActivity.class);
        type(find, R.id.ed_email, "nobody@survey.kr");
        type(find, R.id.ed_name, "김찾기");
        click(find, R.id.btn_confirm);
        // The name matches the seeded member but the email does not, so the backend finds no one.
        assertTrue(dialogText().contains("일치하는 회원 정보가 없습니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(find.isFinishing());
        assertEquals("oldpw11", memberRow("find@survey.kr").getString("member_pwd"));

        type(find, R.id.ed_email, "find@survey.kr");
        click(find, R.id.btn_confirm);
        assertTrue(find.isFinishing());
        // The reset password is read from the member row and must differ from the old one.
        String mailed = memberRow("find@survey.kr").getString("member_pwd");
        assertFalse(mailed.equals("oldpw11"));

        // a later start with the saved old password: the backend's refusal, then the login screen, saved login cleared
        UserInfo.getInstance().clear();
        // IntroActivity tries the saved old password, which the backend now refuses.
        IntroActivity intro = launch(IntroActivity.class, launcher());
        assertTrue(dialogText().contains("이메일 또는 비밀번호가 일치하지 않습니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        LoginActivity again = next(intro, LoginActivity.class);
        // After the refusal, both saved fields are empty.
        assertNull(TNPreference.getMemberId(again));
        assertNull(TNPreference.getMemberPw(again));
        type(again, R.id.ed_email, "find@survey.kr");
        type(again, R.id.ed_passwd, mailed);
        click(again, R.id.btn_log_in);
        assertHomeTab(next(again, MainActivity.class));
    }

    /** Job 5: a member without the required profile is sent to AdditionalActivity; required then optional are saved. */
    @Test
    public void requiredAndOptionalProfileAreSavedThenTabsShow() throws Exception {
        int idx = bareMember("bare@survey.kr", "pw5555", "010-7777-8888");
        // After login, MainActivity forwards to AdditionalActivity because the row's is_required
        // is N.
        MainActivity main = startAndLogin("bare@survey.kr", "pw5555");
        AdditionalActivity add = next(main, AdditionalActivity.class);

        type(add, R.id.ed_name, "이필수");
        click(add, R.id.btn_region);
        // Tapping region before a city is chosen only shows a toast; city has to come first.
        assertEquals("시/도를 선택해 주세요.", toast());
        DatePickerDialog birth;
        click(add, R.id.btn_birth);
        birth = (DatePickerDialog) add.getFragmentManager().findFragmentByTag("dialog_birth");
        // The month here is zero-based, so 4 means May and the tag below reads 1992-05-15.
        birth.onDayOfMonthSelected(1992, 4, 15);
        // The OK button's id belongs to the date picker library, so it is looked up by name at run
        // time.
        birth.getDialog().findViewById(add.getResources().getIdentifier("mdtp_ok", "id", add.getPackageName())).performClick();
        settle();
        assertEquals("1992-05-15", add.findViewById(R.id.tv_birth).getTag());
        pick(add, R.id.btn_gender, "여자");
        pick(add, R.id.btn_city, "서울특별시");
        pick(add, R.id.btn_region, "강남구");
        pick(add, R.id.btn_town, "논현동");
        click(add, R.id.btn_confirm);
        // Confirm without a job stops at a toast, and the row's is_required stays N.
        assertEquals("직업을 선택해 주세요.", toast());
        assertEquals("N", backend.db.member(idx).getString("is_required"));
        pick(add, R.id.btn_job, "회사원");
        assertEquals("서울특별시\n강남구\n논현동\n회사원", text(add, R.id.tv_city) + "\n" + text(add, R.id.tv_region)
                + "\n" + text(add, R.id.tv_town) + "\n" + text(add, R.id.tv_job));
        click(add, R.id.btn_confirm);

        JSONObject m = backend.db.member(idx);
        assertEquals("Y", m.getString("is_required"));
        // The labels picked on screen are stored as codes; this joins the name with the gender,
        // birth, city, region, town and job values, in that order.
        assertEquals("이필수|1|1992-05-15|11|11680|1168010800|2", String.join("|", m.getString("member_name"),
                m.getString("member_gender"), m.getString("member_birth"), m.getString("city_cd"),
                m.getString("region_cd"), m.getString("town_cd"), m.getString("member_job")));

        // optional: two chosen, one chosen then cancelled, the rest left empty
        pick(add, R.id.btn_marry, "기혼");
        pick(add, R.id.btn_school, "대학교 재학");
        pick(add, R.id.btn_salary, "200~300만원");
        // Picking 선택취소 clears the salary choice, so its label is empty and the saved value is an
        // empty string.
        pick(add, R.id.btn_salary, "선택취소");
        assertEquals("", text(add, R.id.tv_salary));
        click(add, R.id.btn_confirm);
        m = backend.db.member(idx);
        // The second confirm saves the optional fields: the two chosen ones as codes, and
        // religion, never picked, and salary, cancelled, as empty strings.
        assertEquals("2|3||", String.join("|", m.getString("member_marry"), m.getString("member_school"),
                m.getString("member_religion"), m.getString("member_salary")));
        assertTrue(add.isFinishing());
        // RESULT_OK reaches MainActivity through returnResult, after which Home shows with the
        // bottom bar.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        returnResult(main, add);
        assertHomeTab(main);
        assertTrue(main.findViewById(R.id.navi_bottom).isShown());
    }
}
