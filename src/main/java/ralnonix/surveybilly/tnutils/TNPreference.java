/*
 * Wraps one SharedPreferences file with static getters and setters for notification mode,
 * notification on/off, a first-tutorial flag and a stored member id and password. Every setter
 * opens a new editor and calls commit(), which writes synchronously and blocks the caller until
 * the write ends. Getters return fixed defaults when a key has never been written.
 */
package ralnonix.surveybilly.tnutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class TNPreference {

    private static String PREF_NAME = "_pref_survey_billy";

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND).edit();
    }


    public static void clear(Context context) {
        // Removes every key in this file, including the stored id and password, so all getters
        // fall back to their defaults afterwards.
        getEditor(context).clear().commit();
    }

    public static Map<String, ?> getAll(Context context){
        return getPreference(context).getAll();
    }

    public static void remove(Context context ,String key) {
        getEditor(context).remove(key).commit();
    }

    public static int getNotiMode(Context context) {
        // Defaults to sound plus vibration (3) when unset; setNotiMode stores any int as given.
        return getPreference(context).getInt("tnNotiMode", TNConstants.NotiMode.TYPE_SOUND_VIBE);
    }

    public static void setNotiMode(Context context, int value) {
        getEditor(context).putInt("tnNotiMode", value).commit();
    }

    public static boolean useNotification(Context context) {
        // Notifications count as on until set otherwise.
        return getPreference(context).getBoolean("tnUseNoti", true);
    }

    public static void setNotification(Context context, boolean value) {
        getEditor(context).putBoolean("tnUseNoti", value).commit();
    }

    public static boolean isTutorialFirst(Context context) {
        // Reads true until setTutorialFirst(false) has been stored.
        return getPreference(context).getBoolean("tnTutorialFirst", true);
    }

    public static void setTutorialFirst(Context context, boolean value) {
        getEditor(context).putBoolean("tnTutorialFirst", value).commit();
    }

    public static String getMemberId(Context context) {
        // Returns null when no id has been stored or after clear or remove.
        return getPreference(context).getString("tnMemberId", null);
    }

    public static void setMemberId(Context context, String id) {
        getEditor(context).putString("tnMemberId", id).commit();
    }

    public static String getMemberPw(Context context) {
        return getPreference(context).getString("tnMemberPw", null);
    }

    public static void setMemberPw(Context context, String pw) {
        getEditor(context).putString("tnMemberPw", pw).commit();
    }
}
