package ralnonix.surveybilly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import ralnonix.surveybilly.network.http.HttpInfo;

/**
 * Base of the job tests: a fresh backend replacement on a free loopback port for each test, HttpInfo.HTTP_HOST pointed at it,
 * and the few moves a user makes on the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected Backend backend;

    /** Requests handed to the pool and not done (the pool's own counts miss one whose worker has not started yet). */
    private static final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        HttpInfo.HTTP_HOST = backend.url();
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
        ShadowPausedAsyncTask.overrideExecutor(null);
        backend.stop();
    }

    /** Runs the main looper (delayed posts too) until no request is in flight and nothing is left to run. */
    protected void settle() {
        long deadline = System.currentTimeMillis() + 15_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            // a post due within 3 s (a screen's delayed step) counts as work still to come
            Duration due = shadowOf(getMainLooper()).getNextScheduledTaskTime();
            boolean busy = inFlight.get() > 0 || !shadowOf(getMainLooper()).isIdle()
                    || (!due.isZero() && due.toMillis() - SystemClock.uptimeMillis() <= 3000);
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts an activity the way Android would and lets its first requests finish. */
    protected <T extends Activity> T launch(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    /** Follows the activity that `from` started last: it is created from the very intent the app built. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), i);
        if (!expected.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("started " + i.getComponent().getClassName() + ", expected " + expected.getName());
        return launch(expected, i);
    }

    /** Hands a finished child's result back to the activity that started it for a result. */
    protected void returnResult(Activity parent, Activity child) {
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        settle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text the screen shows, in layout order. */
    protected static String screenText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE)
            return;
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
            String boundary = "===" + System.nanoTime() + "===";
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2)
                body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(keyValues[i]).append("\"\r\n\r\n").append(keyValues[i + 1]).append("\r\n");
            body.append("--").append(boundary).append("--\r\n");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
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
        String tel = "010" + (10000000 + Math.abs(email.hashCode() % 89999999));
        String num = call("member/tel_verify_setting", "member_tel", tel).getString("verify_num");
        call("member/tel_verify_confirm", "member_tel", tel, "verify_num", num);
        int idx = call("member/member_reg_in", "member_email", email, "member_pwd", pw, "member_pwd_re", pw,
                "member_tel", tel).getInt("member_idx");
        call("member/compulsory_reg_in", "member_idx", "" + idx, "member_name", name, "member_gender", gender,
                "member_birth", birth, "member_job", job, "city_cd", "11", "region_cd", "11680", "town_cd", "1168010100");
        return idx;
    }

    protected int member(String email, String pw) throws Exception {
        return member(email, pw, "회원" + email.charAt(0), "0", "1990-01-01", "1");
    }

    /** Logs in on the app's login screen and follows it to MainActivity (Home tab). */
    protected ralnonix.surveybilly.main.MainActivity loginMain(String email, String pw) {
        ralnonix.surveybilly.login.LoginActivity login = launch(ralnonix.surveybilly.login.LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ralnonix.surveybilly.login.LoginActivity.class));
        type(login, R.id.ed_email, email);
        type(login, R.id.ed_passwd, pw);
        click(login, R.id.btn_log_in);
        return next(login, ralnonix.surveybilly.main.MainActivity.class);
    }
}
