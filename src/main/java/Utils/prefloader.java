package Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welneza.art.App;

/**
 * Small settings store on the app's SharedPreferences. Values are saved as strings and read back
 * as ints.
 */
public class prefloader {
    private static final String PREFS_NAME = "prefs";

    private static SharedPreferences prefs() {
        return App.c().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void SavePref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * 0 when the key is unset or its value is not an int (for example a saved price).
     */
    public static int LoadPref(String key) {
        String value = prefs().getString(key, null);
        if (value == null)
            return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
