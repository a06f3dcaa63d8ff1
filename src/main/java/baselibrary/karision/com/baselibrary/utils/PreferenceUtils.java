/*
 * Saves and reads string values in the default SharedPreferences of the given context; there is no
 * caching beyond what SharedPreferences does itself.
 */
package baselibrary.karision.com.baselibrary.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** String settings in the default SharedPreferences. */
public class PreferenceUtils {
    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Gives defaultValue when key was never set; HttpUtils.post reads "token" with an empty
     * default and sends it only when set.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
