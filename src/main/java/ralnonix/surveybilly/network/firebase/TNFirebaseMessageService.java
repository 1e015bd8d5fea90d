/*
 * Handles Firebase Cloud Messaging callbacks. It logs each new token. For each incoming message it
 * copies the "index" data value into a Bundle, raises the app-wide pending count, and has
 * TNNotification post a general notification that opens MainActivity with that Bundle.
 */
package ralnonix.surveybilly.network.firebase;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.AppInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.network.gcm.TNNotification;

import java.util.Map;

public class TNFirebaseMessageService extends FirebaseMessagingService{
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SLog.LogD("New token : "+s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle sendBundle = new Bundle();
        // The "index" value is copied only when the message has a data payload; otherwise the
        // Bundle stays empty and MainActivity receives no index extra.
        if (message.getData().size()>0){
            if (message.getNotification()!=null){
                SLog.LogD("FCM Notification Body: "+message.getNotification().getBody());
            }
            if (message.getData()!=null){
                Map<String, String> data = message.getData();
                SLog.LogD("FCM data : "+data);

                String index = data.get("index");
                // If the data has no "index" key, data.get returns null and a null string is
                // stored under "index".
                sendBundle.putString("index",index);
            }
        }
        if (message.getNotification()!=null) {
            SLog.LogD("FCM Notification Body: " + message.getNotification().getBody());
        }

        // The count is raised before the notification is built, because makeNotification reads it
        // into setNumber; for example, a count of 2 becomes 3 and the badge shows 3.
        AppInfo.setPendingNotificationsCount(AppInfo.getPendingNotificationsCount()+1);
        // data-only messages have no notification part; a null body falls back to the default text
        String body = message.getNotification() != null ? message.getNotification().getBody() : null;
        // The title passed here is never null, so makeNotification's title fallback is not used.
        // sendBundle never holds a "body" key, so a null body ends up as the default text.
        TNNotification.makeNotification(getApplicationContext(),getApplicationContext().getString(R.string.app_name),
                body, MainActivity.class, sendBundle);

    }

}
