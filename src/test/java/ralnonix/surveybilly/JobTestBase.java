/*
 * Gives each job test a live backend replacement and the helpers a user's taps need, all under
 * Robolectric. Each test starts the backend on a free port, points HttpInfo.HTTP_HOST at it and
 * routes AsyncTask work through a counting wrapper. That counter lets settle wait until every
 * request and every near delayed post is done, and nearly every tap helper ends with settle, so
 * tests proceed strictly step by step. Screens are followed through the intents the app itself
 * started, and results go back through returnResult. call, member and runningPoll seed and read
 * data straight through the backend's own paths.
 */
package ralnonix.surveybilly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import droidninja.filepicker.FilePickerActivity;
import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.intro.permission.PermissionActivity;
import ralnonix.surveybilly.intro.permission.PermissionPreference;
import ralnonix.surveybilly.login.LoginActivity;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.network.http.HttpInfo;
import ralnonix.surveybilly.tnutils.TNPreference;

/**
 * Base of the job tests: a fresh backend replacement on a free loopback port for each test, HttpInfo.HTTP_HOST pointed at it,
 * and the few moves a user makes on the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /**
     * Replaced before each test by startBackend.
     */
    protected Backend backend;

    /** Requests handed to the pool and not done (the pool's own counts miss one whose worker has not started yet). */
    private static final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, and url() then carries the chosen one.
        backend = Backend.start(0);
        // HTTP_HOST is static, so it must be set before any screen builds a request; the next
        // test's start sets it again.
        HttpInfo.HTTP_HOST = backend.url();
        // The counter is raised before the task is queued, so a task still waiting for a worker
        // already counts. It is lowered in finally, so a task that throws does not leave settle
        // waiting until its deadline.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            inFlight.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    r.run();
                } finally {
                    inFlight.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopBackend() {
        // Clearing the override keeps a later test from running with this test's wrapper.
        ShadowPausedAsyncTask.overrideExecutor(null);
        backend.stop();
    }

    /** Runs the main looper (delayed posts too) until no request is in flight and nothing is left to run. */
    protected void settle() {
        // The deadline is wall-clock time. If work never stops, settle returns when the deadline
        // passes without failing, and the next assertion shows what is missing.
        long deadline = System.currentTimeMillis() + 15_000;
        // quiet counts idle rounds in a row. Three are needed because a worker thread may finish
        // and post to the main looper just after one check.
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            // idleFor advances Robolectric's clock by 300 ms and runs whatever falls due, so
            // delayed posts run without real waiting.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            // a post due within 3 s (a screen's delayed step) counts as work still to come
            Duration due = shadowOf(getMainLooper()).getNextScheduledTaskTime();
            // A zero next time is taken as nothing scheduled; otherwise the due time is compared
            // with the looper clock. For example, a post 2500 ms ahead keeps settle busy, while
            // one 5000 ms ahead does not.
            boolean busy = inFlight.get() > 0 || !shadowOf(getMainLooper()).isIdle()
                    || (!due.isZero() && due.toMillis() - SystemClock.uptimeMillis() <= 3000);
            quiet = busy ? 0 : quiet + 1;
            try {
                // The real sleep gives pool threads time to progress, and it is longer while work
                // is pending.
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts an activity the way Android would and lets its first requests finish. */
    protected <T extends Activity> T launch(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible before
        // settle waits for its first requests.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /** Follows the activity that `from` started last: it is created from the very intent the app built. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity also removes the intent it returns, so successive calls follow
        // successive starts in order.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), i);
        if (!expected.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("started " + i.getComponent().getClassName() + ", expected " + expected.getName());
        // Launching with that same intent gives the new activity the extras the app put in it.
        return launch(expected, i);
    }

    /** Hands a finished child's result back to the activity that started it for a result. */
    protected void returnResult(Activity parent, Activity child) {
        // receiveResult matches the result to its request by the intent the child was started
        // with. So the child's own getIntent is passed along with its result code and data.
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing id fails with the resource's entry name rather than a NullPointerException.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        settle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first view of class c in the tree under v. */
    protected static <T extends View> T findView(View v, Class<T> c) {
        // Searches depth-first, testing the view itself before its children; returns null when the
        // tree holds no view of class c.
        if (c.isInstance(v))
            return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T in = findView(((ViewGroup) v).getChildAt(i), c);
            if (in != null)
                return in;
        }
        return null;
    }

    /** Taps the item titled `title` of the popup menu shown last (a support PopupMenu lists its items in a popup window). */
    protected void popupPick(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup shown", popup != null && popup.isShowing());
        ListView list = findView(popup.getContentView(), ListView.class);
        // Items are matched by String.valueOf of each adapter item. The click uses getChildAt(i),
        // so the matched item must be laid out in the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        throw new AssertionError("no popup item " + title);
    }

    /** Opens a list row's "…" menu and taps its item titled `title`. */
    protected void rowMenu(View row, String title) {
        // row_etc is the row's menu button; its tap shows the popup that popupPick then reads.
        row.findViewById(R.id.row_etc).performClick();
        settle();
        popupPick(title);
    }

    /** Opens the end-date picker and picks the day `days` from today. */
    protected void pickDate(Activity a, int days) {
        click(a, R.id.btn_date);
        // The end-date picker is looked up under the tag dialog_birth in the platform fragment
        // manager.
        DatePickerDialog dpd = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("dialog_birth");
        Calendar c = Calendar.getInstance();
        // Calendar rolls the month and year over, so 5 days from the 30th of a 31-day month gives
        // the 4th of the next month. Calendar.MONTH is zero-based, and it is passed to
        // onDayOfMonthSelected as is.
        c.add(Calendar.DAY_OF_MONTH, days);
        dpd.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Selecting a day only marks it in the picker; the mdtp_ok button delivers it to the app.
        dpd.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        settle();
    }

    /** The device says yes to the permissions the activity asked for last. */
    protected void grantAsked(Activity a) {
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertNotNull("no permission asked", ask);
        // The grant is made on the application first, so later permission checks pass too. Then
        // the activity's callback gets PERMISSION_GRANTED for every asked permission under the
        // same request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        int[] granted = new int[ask.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        settle();
    }

    /** Follows the app to the permission screen, says yes to what it asks and hands its answer back. */
    protected void grant(Activity from) {
        // The permission screen must be the next activity that from started.
        Activity perm = next(from, PermissionActivity.class);
        grantAsked(perm);
        returnResult(from, perm);
    }

    /** In the file picker the app opened, picks the first file, presses 완료 and hands the choice back. */
    protected void pickFirstFile(Activity from) {
        FilePickerActivity picker = next(from, FilePickerActivity.class);
        // A null view with position 0 picks the first entry of the first list in the picker.
        findView(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        ArrayList<View> done = new ArrayList<>();
        // The 완료 button is found by its shown text, and get(0) fails if no view matches.
        picker.getWindow().getDecorView().findViewsWithText(done, "완료", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        returnResult(from, picker);
    }

    /** Every text the screen shows, in layout order. */
    protected static String screenText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden or gone texts
        // never appear.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Each non-empty text is followed by a newline, so a row showing a tag, a title and a date
        // gives three lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The text of the dialog shown last (the app's message dialogs are support DialogFragments). */
    protected String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return screenText(d.getWindow().getDecorView());
    }

    /** Presses a button of the dialog shown last: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    protected void answerDialog(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /** A request to the backend replacement's own path, multipart like the app's; returns its JSON answer. */
    protected JSONObject call(String path, String... keyValues) {
        try {
            // Each request gets a fresh boundary built from System.nanoTime.
            String boundary = "===" + System.nanoTime() + "===";
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            StringBuilder body = new StringBuilder();
            // keyValues are name, value pairs. A trailing name without a value is left out, since
            // i + 1 must stay in range.
            for (int i = 0; i + 1 < keyValues.length; i += 2)
                body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(keyValues[i]).append("\"\r\n\r\n").append(keyValues[i + 1]).append("\r\n");
            body.append("--").append(boundary).append("--\r\n");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // getInputStream throws for an error status. That failure, like any other, surfaces as
            // the RuntimeException below.
            try (InputStream in = c.getInputStream()) {
                in.transferTo(buf);
            }
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A member registered through the backend's own paths (phone verified, required profile filled), so that the app
     * opens its tabs after log in. Returns the member_idx.
     */
    protected int member(String email, String pw, String name, String gender, String birth, String job) throws Exception {
        // The phone number follows from the email, so the same email always gets the same number.
        // The absolute remainder lies in 0 to 89999998, so adding 10000000 gives eight digits, and
        // the whole number has eleven digits starting with 010. Different emails can still map to
        // the same number.
        String tel = "010" + (10000000 + Math.abs(email.hashCode() % 89999999));
        // The verification number the backend issues is read from its answer and confirmed, so
        // that registration with this number goes through.
        String num = call("member/tel_verify_setting", "member_tel", tel).getString("verify_num");
        call("member/tel_verify_confirm", "member_tel", tel, "verify_num", num);
        int idx = call("member/member_reg_in", "member_email", email, "member_pwd", pw, "member_pwd_re", pw,
                "member_tel", tel).getInt("member_idx");
        // Filling the required profile lets the app open its tabs after login.
        call("member/compulsory_reg_in", "member_idx", "" + idx, "member_name", name, "member_gender", gender,
                "member_birth", birth, "member_job", job, "city_cd", "11", "region_cd", "11680", "town_cd", "1168010100");
        return idx;
    }

    protected int member(String email, String pw) throws Exception {
        // The default name is 회원 followed by the email's first character.
        return member(email, pw, "회원" + email.charAt(0), "0", "1990-01-01", "1");
    }

    /** A running poll of this owner, made through the backend's own paths: outline, questions, payment. Returns its poll_idx. */
    protected int runningPoll(int owner, String title, JSONArray questions) {
        String o = "" + owner;
        // The owner is charged first so that the later purchase can be paid.
        call("cashbill/charge_cash", "member_idx", o, "charge_price", "100000");
        // response_people_cnt 5 and an end date far ahead keep the poll open for the test.
        // poll_object_cnt is the number of questions passed in.
        String poll = call("mypoll/mypoll_intro_reg", "member_idx", o, "poll_title", title, "poll_contents", title + " 개요",
                "response_people_cnt", "5", "poll_end_date", "2099-12-31 23:59:59", "poll_object_cnt", "" + questions.length())
                .optString("poll_idx");
        call("mypoll/mypoll_qa_complete", "member_idx", o, "poll_idx", poll, "data_array", questions.toString());
        // The purchase must answer code 1000 before the poll is treated as running.
        assertEquals(1000, call("mypoll/mypoll_purchase", "member_idx", o, "poll_idx", poll).optInt("code"));
        // parseInt needs the intro step to have returned a numeric poll_idx.
        return Integer.parseInt(poll);
    }

    /** The intent Android starts the app with. */
    protected static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The device passed the first run (permission screen, tutorial) at an earlier start. */
    protected static void firstRunDone() {
        // Both preferences must be set before IntroActivity is launched.
        PermissionPreference.setPermissionCheck(RuntimeEnvironment.getApplication(), true);
        TNPreference.setTutorialFirst(RuntimeEnvironment.getApplication(), false);
    }

    /** Logs in on the app's login screen and follows it to MainActivity (Home tab). */
    protected MainActivity loginMain(String email, String pw) {
        // Starts LoginActivity directly, without passing through IntroActivity.
        return logIn(launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), email, pw);
    }

    /** The app's start after its first run: the launcher loads the code lists and opens the login screen, where the member logs in. */
    protected MainActivity startAndLogin(String email, String pw) {
        firstRunDone();
        // The launcher intent starts IntroActivity, which must then start LoginActivity.
        return logIn(next(launch(IntroActivity.class, launcher()), LoginActivity.class), email, pw);
    }

    /**
     * Types the email and password, presses log in and follows the MainActivity the login screen
     * starts. The member needs a filled profile, as member() provides.
     */
    private MainActivity logIn(LoginActivity login, String email, String pw) {
        type(login, R.id.ed_email, email);
        type(login, R.id.ed_passwd, pw);
        click(login, R.id.btn_log_in);
        return next(login, MainActivity.class);
    }
}
