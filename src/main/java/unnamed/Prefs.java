/*
 * Static helpers that read and write a boolean by key in the default SharedPreferences. A key
 * never written gives back the caller's default.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags kept across launches in the app's default SharedPreferences.
 */
public class Prefs {
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background and returns at once. Later reads in this
        // process already see the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
