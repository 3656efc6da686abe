/** Stand-in for the host game SDK's preference store: strings in the SharedPreferences file "gsdk_preference". */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static final String NAME = "gsdk_preference";

    /**
     * "" when the key is unset.
     */
    public static String get(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void put(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
