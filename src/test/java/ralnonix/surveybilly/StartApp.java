package ralnonix.surveybilly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The start: Robolectric is the host. The backend replacement runs on loopback (JobTestBase), the launcher activity starts
 * the way Android starts it, the host says yes to the permission requests, every activity the app starts is followed,
 * results go back to the activity that asked for them, and each screen's text is printed. Where a screen waits for the
 * user, the start pages through its pager and presses the buttons named by -Dpress (default 로그인); then it stops. Run it with the README's start command.
 */
public class StartApp extends JobTestBase {

    /** The words the user presses, in turn, where a screen waits (-Dpress=로그인,...). */
    private final Deque<String> presses = new ArrayDeque<>(Arrays.asList(System.getProperty("press", "로그인").split(",")));

    /** Where a screen waits for the user: pages on through a pager, or presses the next word's button. */
    private boolean userStep(View root) {
        if (root instanceof ViewPager && ((ViewPager) root).getAdapter() != null
                && ((ViewPager) root).getCurrentItem() < ((ViewPager) root).getAdapter().getCount() - 1) {
            ((ViewPager) root).setCurrentItem(((ViewPager) root).getCurrentItem() + 1, false);
            System.out.println("[user] next page");
            settle();
            return true;
        }
        if (root.isShown() && root instanceof TextView && root.hasOnClickListeners()
                && !presses.isEmpty() && presses.peek().contentEquals(((TextView) root).getText())) {
            System.out.println("[user] presses " + presses.poll());
            root.performClick();
            settle();
            return true;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (userStep(((ViewGroup) root).getChildAt(i)))
                    return true;
        return false;
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + backend.url());
        Intent intent = launcher();
        Activity parent = null;
        ShadowActivity.PermissionsRequest answered = null;
        Activity current = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        while (current != null) {
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
            if (ask != null && ask != answered) {
                System.out.println("[host] grants " + Arrays.toString(ask.requestedPermissions));
                answered = ask;
                grantAsked(current);
            }
            CharSequence title = current instanceof AppCompatActivity && ((AppCompatActivity) current).getSupportActionBar() != null
                    ? ((AppCompatActivity) current).getSupportActionBar().getTitle() : null;
            System.out.println("== " + current.getClass().getSimpleName() + (title != null ? " : " + title : ""));
            System.out.print(screenText(current.getWindow().getDecorView()));
            Intent started = shadow.getNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                System.out.println("[host] " + started.getAction());
                started = shadow.getNextStartedActivity();
            }
            if (started != null) {
                if (!current.isFinishing())
                    parent = current;
                current = launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            } else if (current.isFinishing() && parent != null) {
                returnResult(parent, current);
                current = parent;
                parent = null;
            } else if (!userStep(current.getWindow().getDecorView())) {
                current = null;
            }
        }
    }
}
