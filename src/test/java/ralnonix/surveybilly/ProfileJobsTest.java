/*
 * Robolectric tests of the Profile tab: my page and logout, the profile editor's address, account,
 * phone and password dialogs, and the cash/bill history, withdraw, gift and charge screens.
 * Balances are built through backend calls: funded charges 10,000 cash and, through recommend, has
 * a friend sign up with the member's code so that the member earns 1,000 bill. startProfile logs
 * in and opens the Profile tab. dialog and press work the editor's dialog fragments found by tag.
 * Assertions compare screen text with backend rows and API answers, and some change the backend
 * behind an open screen to check the refusals.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.login.LoginActivity;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.profile.cash.CashActivity;
import ralnonix.surveybilly.main.profile.cash.gift.GiftActivity;
import ralnonix.surveybilly.main.profile.cash.withdraw.WithdrawActivity;
import ralnonix.surveybilly.main.profile.charge.ChargeActivity;
import ralnonix.surveybilly.main.profile.edit.EditProfileActivity;
import ralnonix.surveybilly.tnutils.TNPreference;

/** Profile tab jobs: my page, profile edit, cash/bill and charge. */
public class ProfileJobsTest extends JobTestBase {

    /**
     * The application context gives the tests access to the stored login preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The app's own start for a returning device (permissions and tutorial done): intro → login → Profile tab. */
    private MainActivity startProfile(String email, String pw) {
        MainActivity main = startAndLogin(email, pw);
        // The settings navigation item is the Profile tab.
        click(main, R.id.navigation_settings);
        return main;
    }

    /** A member with 10,000 cash charged and 1,000 bill from a friend who signed up with the member's code. */
    private int funded(String email, String pw) throws Exception {
        int idx = member(email, pw);
        // 10,000 cash is charged straight through the backend.
        call("cashbill/charge_cash", "member_idx", "" + idx, "charge_price", "10000", "order_no", "GPA.1");
        recommend(idx, "010-7777-0001", "friend@x.kr");
        return idx;
    }

    /** A friend signs up, phone verified, with the member's recommender code: 1,000 bill to the member. */
    private void recommend(int idx, String tel, String email) throws Exception {
        // The phone must be verified with the code the backend set before the signup is accepted.
        String num = call("member/tel_verify_setting", "member_tel", tel).getString("verify_num");
        call("member/tel_verify_confirm", "member_tel", tel, "verify_num", num);
        // The recommender field takes the member's member_spt_id; this is what credits the member
        // with bill.
        call("member/member_reg_in", "member_email", email, "member_pwd", "f1", "member_pwd_re", "f1",
                "member_tel", tel, "recommander", backend.db.member(idx).getString("member_spt_id"));
    }

    /** The view of a dialog fragment the screen shows under this tag. */
    private View dialog(FragmentActivity a, String tag) {
        // Returns null-dereferenced if no dialog with this tag is showing, so the click that opens
        // it must come first.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private void press(View v) {
        v.performClick();
        settle();
    }

    /**
     * My page shows the funded balances, the alarm switch stores its state, and logout clears the
     * saved login and the push key.
     */
    @Test
    public void myPageShowsMemberSavesAlarmAndLogsOut() throws Exception {
        int idx = funded("mine@x.kr", "pw1");
        MainActivity main = startProfile("mine@x.kr", "pw1");
        assertEquals("회원m", text(main, R.id.tv_name));
        assertEquals("mine@x.kr", text(main, R.id.tv_email));
        assertEquals("10,000캐시", text(main, R.id.tv_cash));
        assertEquals("1,000빌", text(main, R.id.tv_bill));
        SwitchCompat alarm = main.findViewById(R.id.btn_notify);
        assertTrue(alarm.isChecked());

        press(alarm);
        assertFalse(alarm.isChecked());
        // Turning the switch off is stored at once as alarm_yn "N".
        assertEquals("N", call("mypage/mypage_view", "member_idx", "" + idx).getString("alarm_yn"));

        assertEquals("mine@x.kr", TNPreference.getMemberId(ctx));
        click(main, R.id.btn_logout);
        assertTrue(dialogText().contains("로그아웃 하시겠습니까?"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertNull(TNPreference.getMemberId(ctx));
        assertNull(TNPreference.getMemberPw(ctx));
        // Logout empties the member's stored gcm_key.
        assertEquals("", backend.db.member(idx).getString("gcm_key"));
        // the start no longer logs in by itself: it opens the login screen
        next(next(main, IntroActivity.class), LoginActivity.class);
    }

    /**
     * Edits region, bank account and a newly verified phone through their dialogs, saves them,
     * then reopens the screen and saves again unchanged.
     */
    @Test
    public void editProfileSavesAddressAccountAndVerifiedPhone() throws Exception {
        int idx = member("edit@x.kr", "pw1");
        MainActivity main = startProfile("edit@x.kr", "pw1");
        click(main, R.id.btn_edit);
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        assertEquals("edit@x.kr", text(edit, R.id.tv_email));
        assertEquals("서울특별시/강남구/역삼동", text(edit, R.id.tv_region));

        click(edit, R.id.tv_region);
        View d = dialog(edit, "dialog_address");
        press(d.findViewById(R.id.btn_city));
        popupPick("부산광역시");
        press(d.findViewById(R.id.btn_region));
        popupPick("해운대구");
        press(d.findViewById(R.id.btn_town));
        popupPick("우동");
        press(d.findViewById(R.id.btn_confirm));

        click(edit, R.id.tv_account);
        d = dialog(edit, "dialog");
        assertEquals("회원e", text(d, R.id.edit_bank_owner));
        type(d, R.id.edit_bank_owner, "박지은");
        press(d.findViewById(R.id.btn_bank));
        popupPick("국민은행");
        type(d, R.id.edit_number, "123-456-789");
        press(d.findViewById(R.id.btn_confirm));

        click(edit, R.id.tv_phone);
        d = dialog(edit, "dialog_tel_verify");
        type(d, R.id.ed_tel, "01055551234");
        press(d.findViewById(R.id.btn_tel_verify));
        // The verify number is read from the backend's phone_verify row; the typed 01055551234 is
        // stored in the dashed form.
        type(d, R.id.ed_tel_verify, backend.db.find("phone_verify", "member_tel", "010-5555-1234").getString("verify_num"));
        press(d.findViewById(R.id.btn_confirm));
        assertEquals("010-5555-1234", text(edit, R.id.tv_phone));

        click(edit, R.id.btn_confirm);
        assertEquals("수정 되었습니다.", ShadowToast.getTextOfLatestToast());
        JSONObject m = call("mypage/member_info", "member_idx", "" + idx);
        // The picked city, district and town are stored as codes, not as the names shown.
        assertEquals("26/26350/2635010500", m.getString("city_cd") + "/" + m.getString("region_cd") + "/" + m.getString("town_cd"));
        assertEquals("박지은 국민은행 123-456-789 010-5555-1234", m.getString("bank_owner") + " "
                + m.getString("bank_name") + " " + m.getString("bank_account") + " " + m.getString("member_tel"));

        // opened again, the screen shows what was stored, and saving it unchanged keeps it as it is
        click(main, R.id.btn_edit);
        edit = next(main, EditProfileActivity.class);
        assertEquals("부산광역시/해운대구/우동", text(edit, R.id.tv_region));
        assertEquals("010-5555-1234", text(edit, R.id.tv_phone));
        // The account field shows the bank name and the number on two lines.
        assertEquals("국민은행\n123-456-789", text(edit, R.id.tv_account));
        click(edit, R.id.btn_confirm);
        m = call("mypage/member_info", "member_idx", "" + idx);
        assertEquals("박지은 국민은행 123-456-789",
                m.getString("bank_owner") + " " + m.getString("bank_name") + " " + m.getString("bank_account"));
    }

    /**
     * A change with a mismatched confirmation or a wrong current password is refused; after a
     * correct change, only the new password logs in.
     */
    @Test
    public void passwordChangeNeedsTheCurrentOneThenOnlyTheNewOneLogsIn() throws Exception {
        member("pw@x.kr", "old1");
        MainActivity main = startProfile("pw@x.kr", "old1");
        click(main, R.id.btn_edit);
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        click(edit, R.id.tv_passwd);
        View d = dialog(edit, "dialog");
        type(d, R.id.edit_pw, "wrong");
        type(d, R.id.edit_pw_new, "new1");
        type(d, R.id.edit_pw_check, "new2");
        press(d.findViewById(R.id.btn_confirm));
        // The confirmation mismatch is caught on the screen, before the current password is
        // checked.
        assertEquals("새 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());

        type(d, R.id.edit_pw_check, "new1");
        press(d.findViewById(R.id.btn_confirm));
        assertTrue(dialogText().contains("현재 비밀번호가 일치하지 않습니다."));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // A login code of 1000 means the old password still works after the refused change.
        assertEquals(1000, call("login", "member_email", "pw@x.kr", "member_pwd", "old1").getInt("code"));

        type(d, R.id.edit_pw, "old1");
        press(d.findViewById(R.id.btn_confirm));
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("dialog"));
        // The saved login preference is updated to the new password.
        assertEquals("new1", TNPreference.getMemberPw(ctx));
        // After the change the old password gets code -1.
        assertEquals(-1, call("login", "member_email", "pw@x.kr", "member_pwd", "old1").getInt("code"));
        assertEquals(1000, call("login", "member_email", "pw@x.kr", "member_pwd", "new1").getInt("code"));
    }

    /**
     * Shows balances and both histories, then withdraws: bill over the balance is cut down and
     * refused for the minimum, cash is accepted, and a drop in the balance behind the open screen
     * is refused by the backend.
     */
    @Test
    public void cashShowsBalancesAndHistoriesAndWithdrawsWhatTheMemberHas() throws Exception {
        int idx = funded("cash@x.kr", "pw1");
        JSONObject m = backend.db.member(idx);
        // A bank account is set first so that the withdrawal has one; it ends up in the withdraw
        // row.
        call("mypage/member_info_mod", "member_idx", "" + idx, "member_name", "회원c", "member_tel", m.getString("member_tel"),
                "member_job", "1", "city_cd", "11", "region_cd", "11680", "town_cd", "1168010100",
                "bank_owner", "회원c", "bank_name", "국민은행", "bank_account", "123-456");
        MainActivity main = startProfile("cash@x.kr", "pw1");
        click(main, R.id.btn_cash);
        CashActivity cash = next(main, CashActivity.class);
        // Traced: 10,000 cash plus 1,000 bill gives 11,000 in total.
        assertEquals("10,000 1,000 11,000", text(cash, R.id.tv_now_cash) + " " + text(cash, R.id.tv_now_bill) + " "
                + text(cash, R.id.tv_total_money));
        assertTrue(screenText(cash.getWindow().getDecorView()).contains("캐시 충전\n"));
        click(cash, R.id.tab_bill);
        assertTrue(cash.findViewById(R.id.tab_bill).isSelected());
        assertTrue(screenText(cash.getWindow().getDecorView()).contains("추천인 적립 (friend@x.kr)\n"));

        // more bill than the member has is cut to the balance, which is under the app's minimum
        click(cash, R.id.btn_withdraw);
        WithdrawActivity w = next(cash, WithdrawActivity.class);
        type(w, R.id.edit_price_bill, "3000");
        // The amount is cut to the 1,000 balance, which is under the 3,000 minimum below.
        assertEquals("1,000빌", text(w, R.id.edit_price_bill));
        click(w, R.id.btn_withdraw);
        assertEquals("최소출금액은 3,000빌 이상으로 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.db.table("withdraw").isEmpty());

        type(w, R.id.edit_price_bill, "");
        type(w, R.id.edit_price_cash, "4000");
        // Traced: 4,000 cash requested, 10% deducted, 3,600 paid out.
        assertEquals("4,000캐시 3,600", text(w, R.id.edit_price_cash) + " " + text(w, R.id.tv_real_price_cash));
        click(w, R.id.btn_withdraw);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("출금신청하였습니다."));
        assertTrue(w.isFinishing());
        returnResult(cash, w);
        // 10,000 minus the 4,000 withdrawn leaves 6,000.
        assertEquals("6,000", text(cash, R.id.tv_now_cash));
        JSONObject row = backend.db.table("withdraw").get(0);
        assertEquals("4000 3600 123-456", row.getInt("withdraw_want_cash") + " " + row.getInt("withdraw_real_cash") + " "
                + row.getString("bank_account"));
        assertTrue(call("cashbill/cash_list", "member_idx", "" + idx).getJSONArray("data_array").getJSONObject(0)
                .getString("cash_title").equals("출금 신청"));

        // the balance drops elsewhere while the screen is open: the backend refuses, the app shows its message
        click(cash, R.id.btn_withdraw);
        w = next(cash, WithdrawActivity.class);
        // This direct withdrawal lowers the cash to 6,000 − 3,000 = 3,000 while the screen still
        // shows the old balance.
        call("cashbill/withdraw", "member_idx", "" + idx, "withdraw_want_cash", "3000", "withdraw_real_cash", "2700");
        type(w, R.id.edit_price_cash, "5000");
        click(w, R.id.btn_withdraw);
        assertTrue(dialogText().contains("출금 신청 금액이 보유 캐시보다 많습니다."));
        assertFalse(w.isFinishing());
        assertEquals(2, backend.db.table("withdraw").size());
        // The 5,000 request is over 3,000 and refused, so only the two earlier withdrawals are
        // stored and the cash stays at 3,000.
        assertEquals(3000, backend.db.member(idx).getInt("member_cash"));
    }

    /**
     * Eleven charges, 1,000 to 11,000: the first page shows 10, and scrolling to the end loads
     * only the eleventh.
     */
    @Test
    public void cashHistoryLoadsItsNextPageAtTheEnd() throws Exception {
        int idx = member("page@x.kr", "pw1");
        for (int i = 1; i <= 11; i++)
            call("cashbill/charge_cash", "member_idx", "" + idx, "charge_price", "" + i * 1000);
        MainActivity main = startProfile("page@x.kr", "pw1");
        click(main, R.id.btn_cash);
        CashActivity cash = next(main, CashActivity.class);
        RecyclerView rv = findView(cash.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.smoothScrollBy(0, 100000);
        settle();
        // Reloading the first page would give 20 rows instead of 11.
        assertEquals("the second page, not the first again", 11, rv.getAdapter().getItemCount());
        rv.scrollToPosition(10);
        settle();
        // Position 10 is the 11th row, the first charge of 1,000.
        assertTrue(screenText(rv), screenText(rv).contains("+1,000")); // the oldest charge
    }

    /**
     * Gives all of the giver's bill to the member of the typed email; without an email nothing
     * moves.
     */
    @Test
    public void giftMovesBillsToTheMemberOfTheEmail() throws Exception {
        int a = funded("giver@x.kr", "pw1");
        recommend(a, "010-7777-0002", "taker@x.kr"); // a second friend: 2,000 bill in all
        JSONObject b = backend.db.find("member", "member_email", "taker@x.kr");
        int had = b.getInt("member_bill");
        startAndLogin("giver@x.kr", "pw1");
        // started as CashFragment starts WithdrawActivity, with the balances it holds
        String cashObj = call("cashbill/my_cashbill", "member_idx", "" + a).toString();
        // The screen is launched directly with the balances as the cash_obj extra from
        // my_cashbill.
        GiftActivity gift = launch(GiftActivity.class, new Intent(ctx, GiftActivity.class).putExtra("cash_obj", cashObj));
        // Two friends signed up with the code, so the bill is 2,000 and the total 12,000.
        assertEquals("10,000 2,000 12,000", text(gift, R.id.tv_now_cash2) + " " + text(gift, R.id.tv_now_bill2) + " "
                + text(gift, R.id.tv_total_money2));
        type(gift, R.id.edit_gift, "2000");
        click(gift, R.id.btn_gift);
        assertEquals("사용자 아이디를 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, backend.db.member(a).getInt("member_bill"));

        type(gift, R.id.edit_id, "taker@x.kr");
        click(gift, R.id.btn_gift);
        assertEquals(Activity.RESULT_OK, shadowOf(gift).getResultCode());
        assertTrue(gift.isFinishing());
        assertEquals(0, backend.db.member(a).getInt("member_bill"));
        // The taker's bill is compared with what the taker had before, since signing up may
        // already have given the taker some.
        assertEquals(had + 2000, backend.db.member(b.getInt("member_idx")).getInt("member_bill"));
    }

    /**
     * With no store billing in the test, the charge screen shows its message and closes cancelled,
     * adding no cash and no charge row.
     */
    @Test
    public void chargeWithoutAStoreSaysInAppPaymentIsUnavailableAndAddsNoCash() throws Exception {
        int idx = member("pay@x.kr", "pw1");
        MainActivity main = startProfile("pay@x.kr", "pw1");
        click(main, R.id.btn_charge);
        ChargeActivity charge = next(main, ChargeActivity.class);
        assertEquals("인앱 결제를 이용할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(charge.isFinishing());
        returnResult(main, charge);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).getResultCode());
        assertEquals(0, backend.db.member(idx).getInt("member_cash"));
        assertTrue(backend.db.table("charge").isEmpty());
        assertEquals("0캐시", text(main, R.id.tv_cash));
    }
}
