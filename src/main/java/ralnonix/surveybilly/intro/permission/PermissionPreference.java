/*
 * Static helpers over one SharedPreferences file that hold a flag showing the permission step has
 * run and the set of permission names last saved as granted. Each call gets the preferences
 * through the given Context, and each write commits at once.
 */
package ralnonix.surveybilly.intro.permission;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PermissionPreference {

    /** Preference */
    private static String PREF_NAME = "_pref_survey_billy_permission";

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND).edit();
    }

    public static void clear(Context context) {
        // Removes both keys, so isPermissionCheck returns false again and getGrantPermissions
        // returns null.
        getEditor(context).clear().commit();
    }

    public static Map<String, ?> getAll(Context context) {
        return getPreference(context).getAll();
    }

    public static void remove(Context context, String key) {
        getEditor(context).remove(key).commit();
    }

    public static boolean isPermissionCheck(Context context) {
        // False until setPermissionCheck stores a value.
        return getPreference(context).getBoolean("tnPermissionCheck", false);
    }

    public static void setPermissionCheck(Context context, boolean check) {
        getEditor(context).putBoolean("tnPermissionCheck", check).commit();
    }

    public static String[] getGrantPermissions(Context context) {
        // Returns null when no set has been saved, and an empty array for a saved empty set. Names
        // come back in no fixed order.
        Set<String> set = getPreference(context).getStringSet("tnGrantPermissionList", null);
        if(set != null) {
            return set.toArray(new String[set.size()]);
        }
        return null;
    }

    /**
     * Replaces the whole stored set and merges duplicate names. A null array throws
     * NullPointerException when its length is read.
     */
    public static void setGrantPermissions(Context context, String[] permissions) {
        Set<String> set = new HashSet<String>();
        for(int i = 0; i < permissions.length; i++) {
            set.add(permissions[i]);
        }
        getEditor(context).putStringSet("tnGrantPermissionList", set).commit();
    }

    /**
     * False both when no set is stored and when the name is not in it.
     */
    public static boolean hasPermission(Context context, String key) {
        Set<String> set = getPreference(context).getStringSet("tnGrantPermissionList", null);
        if(set != null) {
            return set.contains(key);
        }
        return false;
    }
}
