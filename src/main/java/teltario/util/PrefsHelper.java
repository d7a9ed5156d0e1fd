/*
 * Static helpers that read and write string and boolean values in one private preferences file,
 * "wcms_prefs", opening it through the given Context on every call. Writes use apply, so they
 * return before the value reaches disk, while later reads in the same process already see it.
 */
package teltario.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * defValue comes back only when the key is absent; a key stored with a different type makes
     * getString throw ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {

        SharedPreferences sp = context.getSharedPreferences("wcms_prefs", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);

    }

    public static boolean contains(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences("wcms_prefs", Context.MODE_PRIVATE);
        return sp.contains(key);

    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {

        SharedPreferences sp = context.getSharedPreferences("wcms_prefs", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);

    }

    public static void putString(Context context, String key, String value) {

        SharedPreferences sp = context.getSharedPreferences("wcms_prefs", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();

    }

    public static void putBoolean(Context context, String key, boolean value) {

        SharedPreferences sp = context.getSharedPreferences("wcms_prefs", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();

    }

}
