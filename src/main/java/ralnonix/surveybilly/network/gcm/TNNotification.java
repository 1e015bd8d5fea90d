/*
 * Builds and posts local notifications of two kinds: a general one through Notification.Builder,
 * and an expandable big-picture or big-text one through NotificationCompat. Each make method fills
 * in a fallback title, body and target activity, wraps the target in a PendingIntent through
 * getMoveIntent, and applies light, sound and vibration defaults read from a stored preference. On
 * O and above it also attaches the shared channel, then posts under a fixed id, so a new
 * notification replaces the previous one of the same kind. The last builders stay in static fields
 * so setIntent and setBigIntent can swap their content intent, and the clear methods cancel by id.
 */
package ralnonix.surveybilly.network.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.quarevio.utils.SLog;

import ralnonix.surveybilly.AppInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNPreference;
import ralnonix.surveybilly.tnutils.TNUtils;

public class TNNotification {

    /**
     * Holds the builder from the most recent makeNotification call, for use by setIntent; it is
     * null until the first call.
     */
    private static Notification.Builder mBuilderGeneral;
    private static Notification.Builder mBuilderOngoing;
    /**
     * Holds the builder from the most recent makeNotificationWithBigPicture call, for use by
     * setBigIntent.
     */
    private static NotificationCompat.Builder mBuilderCompatBig;

    /**
     * These ids are passed to notify and cancel; posting again under the same id replaces the
     * notification already shown.
     */
    public class NOTI_IDS {
        public static final int GENERAL_ID = 8090;
        public static final int GENERAL_BIG_ID = 8091;
        public static final int ONGOING_ID = 8099;
    }

    /**
     * These are PendingIntent request codes. Distinct codes keep the general and big notifications
     * from sharing one PendingIntent when they target the same activity.
     */
    public class NOTI_INTENT_IDS {
        public static final int GENERAL_ID = 7090;
        public static final int GENERAL_BIG_ID = 7091;
        public static final int ONGOING_ID = 7099;
    }

    /**
     * noti clear
     */
    public static void clearNotification(Context context) {
        clearNotification(context, NOTI_IDS.GENERAL_ID);
    }

    public static void clearBigPictureNotification(Context context) {
        clearNotification(context, NOTI_IDS.GENERAL_BIG_ID);
    }

    public static void clearOngoingNotification(Context context) {
        clearNotification(context, NOTI_IDS.ONGOING_ID);
    }

    private static void clearNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not currently shown has no effect.
        notificationManager.cancel(id);
        if (mBuilderOngoing != null) {
            mBuilderOngoing = null;
        }
    }

    /**
     * noti general
     */
    public static void makeNotification(Context context, String title, String contents, Class<?> classNext, Bundle extras) {
        if (title == null) {
            // With extras, the title is the app name, a space, then the "title" extra. If that key
            // is absent the result is the app name plus a trailing space; for example, app name
            // "X" with title "Y" gives "X Y".
            if (extras != null)
                title = context.getResources().getString(R.string.app_name) + " " + extras.getString("title", "");
            else
                title = context.getResources().getString(R.string.app_name);
        }
        if (contents == null) {
            // Bundle.getString returns the default text only when "body" is absent or mapped to
            // null; an empty string is kept as is.
            if (extras != null)
                contents = extras.getString("body", "새로운 메세지가 왔습니다.");
            else
                contents = "새로운 메세지가 왔습니다.";
        }

        if (classNext == null) {
            // This fallback means getMoveIntent always receives a class here and never returns
            // null for this call.
            classNext = IntroActivity.class;
        }

        // A fresh builder is made on each call, so no setting from an earlier notification carries
        // over.
        mBuilderGeneral = new Notification.Builder(context);

        mBuilderGeneral.setContentIntent(getMoveIntent(context, classNext, extras, NOTI_INTENT_IDS.GENERAL_ID));
        // With auto cancel set, tapping the notification removes it.
        mBuilderGeneral.setAutoCancel(true);
        mBuilderGeneral.setTicker(contents);
        // Lollipop and later get the ic_noti icon tinted with the primary color; older versions
        // use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilderGeneral.setColor(TNUtils.getColor(context, R.color.colorPrimary));
            mBuilderGeneral.setSmallIcon(R.drawable.ic_noti);
        } else {
            mBuilderGeneral.setSmallIcon(R.mipmap.ic_launcher);
        }
        mBuilderGeneral.setWhen(System.currentTimeMillis());
        mBuilderGeneral.setContentTitle(title);
        mBuilderGeneral.setContentText(contents);
        // The badge number comes from the app-wide pending count, which the message service raises
        // before calling here.
        mBuilderGeneral.setNumber(AppInfo.getPendingNotificationsCount());

        //default lights, sounds, vibration... these three is ORed
        int mode = getNotiMode(context);
        mBuilderGeneral.setDefaults(mode);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //채널을 생성해야함
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On O and above a notification without a channel id is not shown, so every post on
            // those versions goes through surveyChannel.
            mBuilderGeneral.setChannelId(surveyChannel(notificationManager));
        }

        // A fixed id means a newer general notification overwrites the previous one instead of
        // stacking.
        notificationManager.notify(NOTI_IDS.GENERAL_ID, mBuilderGeneral.build());
    }

    /**
     * On O and above the channel is created once; later calls reuse it unchanged. Its settings
     * then decide sound and vibration rather than setDefaults. Returns the channel id.
     */
    private static String surveyChannel(NotificationManager notificationManager) {
        NotificationChannel mChannel = notificationManager.getNotificationChannel("surveybilly_ch_survey");
        if (mChannel==null) {
            // IMPORTANCE_HIGH allows heads-up display; "survey" is the channel name users see in
            // system settings.
            mChannel = new NotificationChannel("surveybilly_ch_survey", "survey", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        return "surveybilly_ch_survey";
    }

    public static void setIntent(Context context, Class<?> classNext, Bundle extras) {
        // This changes only the stored builder; nothing is re-posted here, so an already shown
        // notification keeps its old intent.
        if (mBuilderGeneral != null) {
            mBuilderGeneral.setContentIntent(getMoveIntent(context, classNext, extras, NOTI_INTENT_IDS.GENERAL_ID));
        }
    }

    /**
     * noti big picture
     */
    public static void makeNotificationWithBigPicture(Context context, String title, String contents, Bitmap bitmap, Class<?> classNext, Bundle extras) {

        if (title == null) {
            if (extras != null) {
                title = context.getResources().getString(R.string.app_name) + " " + extras.getString("title", "");
            } else {
                title = context.getResources().getString(R.string.app_name);
            }
        }
        if (contents == null) {
            if (extras != null) {
                contents = extras.getString("body", "새로운 메세지가 왔습니다.");
            } else
                contents = "새로운 메세지가 왔습니다.";
        }

        if (classNext == null) {
            classNext = IntroActivity.class;
        }

        mBuilderCompatBig = new NotificationCompat.Builder(context);

        mBuilderCompatBig.setContentIntent(getMoveIntent(context, classNext, extras, NOTI_INTENT_IDS.GENERAL_BIG_ID));
        mBuilderCompatBig.setAutoCancel(true);
        mBuilderCompatBig.setTicker(contents);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBuilderCompatBig.setColor(context.getResources().getColor(R.color.colorPrimary));
            mBuilderCompatBig.setSmallIcon(R.drawable.ic_noti);
        } else {
            mBuilderCompatBig.setSmallIcon(R.mipmap.ic_launcher);
        }
        mBuilderCompatBig.setWhen(System.currentTimeMillis());
        mBuilderCompatBig.setContentTitle(title);
        mBuilderCompatBig.setContentText(contents);

        SLog.LogD("" + bitmap);

        // With a bitmap, the image is shown and contents becomes its summary line; without one,
        // BigTextStyle lets a long body expand.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(title);
            style.bigPicture(bitmap);
            style.setSummaryText(contents);
            mBuilderCompatBig.setStyle(style);
        } else {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title);
            style.bigText(contents);
            mBuilderCompatBig.setStyle(style);
        }


        int mode = getNotiMode(context);
        mBuilderCompatBig.setDefaults(mode);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mBuilderCompatBig.setChannelId(surveyChannel(notificationManager));
        }
        // Using GENERAL_BIG_ID instead of GENERAL_ID lets a big notification and a general one be
        // shown at the same time.
        notificationManager.notify(NOTI_IDS.GENERAL_BIG_ID, mBuilderCompatBig.build());

    }

    public static void setBigIntent(Context context, Class<?> classNext, Bundle extras) {
        if (mBuilderCompatBig != null) {
            mBuilderCompatBig.setContentIntent(getMoveIntent(context, classNext, extras, NOTI_INTENT_IDS.GENERAL_BIG_ID));
        }
    }

    /**
     * 아래는 intent 구현부, notification builder로 들어가는 인텐트를 설정하는 부분
     */
    private static PendingIntent getMoveIntent(Context context, Class<?> classNext, Bundle extras, int requestCode) {
        // A null class returns null, which setIntent and setBigIntent pass straight to
        // setContentIntent.
        if (classNext != null) {
            Intent backIntent = new Intent(context, classNext);
            if (extras != null)
                backIntent.putExtras(extras);
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
            // SINGLE_TOP reuses an instance of the target already in the task, delivering the
            // intent to onNewIntent.
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // With FLAG_UPDATE_CURRENT, a PendingIntent matching the same request code and target
            // has its extras replaced, so an older notification of the same kind opens with the
            // newest extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            return pendingIntent;
        } else {
            return null;
        }
    }

    /**
     * 아래는 설정에서 알림 설정을 가져오는 부분(3가지 0,1,2로 결정)
     */
    private static int getNotiMode(Context context) {

        // The stored mode maps to a defaults bitmask that always includes lights. For example,
        // TYPE_SOUND gives DEFAULT_LIGHTS|DEFAULT_SOUND, and any unlisted value falls through to
        // all three.
        int mode = TNPreference.getNotiMode(context);
        switch (mode) {
            case TNConstants.NotiMode.TYPE_NONE:
                return Notification.DEFAULT_LIGHTS;
            case TNConstants.NotiMode.TYPE_SOUND:
                return (Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
            case TNConstants.NotiMode.TYPE_VIBE:
                return (Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            default:
                return (Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
    }
}
