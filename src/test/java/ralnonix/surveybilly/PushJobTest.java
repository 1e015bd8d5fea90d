/*
 * Feeds the app's messaging service a message with an "index" data value and a body, reads back
 * the notification it posts under id 8090, and hands that notification's content intent to a
 * MainActivity to see which tab and follow-up screen open. The single test runs in order and each
 * step starts from the tab the one before it left: "2", "5" and "4" go to a logged-in running app.
 * Then the user info is cleared, so a cold start with "7" has to pass through IntroActivity before
 * reaching MainActivity again.
 */
package ralnonix.surveybilly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.main.profile.cash.CashActivity;
import ralnonix.surveybilly.main.profile.edit.EditProfileActivity;
import ralnonix.surveybilly.main.profile.qna.QnaActivity;
import ralnonix.surveybilly.network.firebase.TNFirebaseMessageService;

/** A push message opens the screen it names. */
public class PushJobTest extends JobTestBase {

    /** Hands a message to the app's own messaging service and returns the intent its notification fires. */
    private Intent push(String index, String body) {
        // Read before the message is handled, so the badge number can be checked as exactly one
        // more than this count.
        int before = AppInfo.getPendingNotificationsCount();
        Robolectric.setupService(TNFirebaseMessageService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("index", index), body));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification stored under id 8090 is read; the title, text and number checks
        // below all apply to it.
        Notification n = shadowOf(nm).getNotification(8090);
        assertEquals(body, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("SurveyBilly", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(before + 1, n.number);
        // The pending intent is not fired; its saved intent is returned so the test can deliver it
        // to a chosen activity itself.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private int tab(MainActivity main) {
        return ((BottomNavigationView) main.findViewById(R.id.navi_bottom)).getSelectedItemId();
    }

    @Test
    public void pushOpensTheScreenItNames() throws Exception {
        member("push@x.kr", "pw1234");
        MainActivity main = loginMain("push@x.kr", "pw1234");
        assertEquals(R.id.navigation_attend, tab(main));

        // running app: "2" opens the Profile tab and its Q&A screen
        Intent tap = push("2", "문의에 답변이 달렸습니다.");
        // The intent names MainActivity, so the test delivers it to the running instance as a new
        // intent instead of launching another one.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tap);
        settle();
        assertEquals(R.id.navigation_settings, tab(main));
        // After switching to the Profile tab, main is expected to have started the Q&A screen as
        // its next activity.
        next(main, QnaActivity.class);

        // "5" while the Profile tab shows opens the cash screen once: Home, then Profile again, open nothing
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, push("5", "출금이 완료되었습니다."));
        settle();
        next(main, CashActivity.class);
        click(main, R.id.navigation_attend);
        click(main, R.id.navigation_settings);
        // Returning to the Profile tab starts nothing, which shows that the "5" request was used
        // up by its first handling.
        assertNull(shadowOf(main).getNextStartedActivity());

        // "4" from the Profile tab goes to Make
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, push("4", "설문이 승인되었습니다."));
        settle();
        assertEquals(R.id.navigation_make, tab(main));

        // app not logged in: MainActivity goes through IntroActivity, which logs in again and hands "7" on
        UserInfo.getInstance().clear();
        firstRunDone();
        // The push intent is the launch intent here, so the "7" has to survive the trip through
        // IntroActivity.
        MainActivity cold = launch(MainActivity.class, push("7", "프로필을 확인해 주세요."));
        IntroActivity intro = next(cold, IntroActivity.class);
        MainActivity again = next(intro, MainActivity.class);
        assertEquals(R.id.navigation_settings, tab(again));
        next(again, EditProfileActivity.class);
    }
}
