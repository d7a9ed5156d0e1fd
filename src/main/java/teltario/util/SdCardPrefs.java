/*
 * Keeps a SharedPreferences file named "data" in a folder under the app's external cache directory
 * instead of the usual preferences directory. Keys and values pass through CipherUtil.encrypt
 * before storage, and values go through CipherUtil.decrypt when read. The preferences and editor
 * are static, so every getInstance call reopens them and all callers share them.
 */
package teltario.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.valnonor.sdk.util.Logger;

import java.io.File;
import java.lang.reflect.Field;

public class SdCardPrefs {

    private static SdCardPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private SdCardPrefs() {

    }

    /**
     * Not synchronized. The instance is created only once, but redirectPrefsDir runs on every call
     * and replaces the static preferences and editor.
     */
    public static SdCardPrefs getInstance(Context base) {
        if (instance == null) {
            instance = new SdCardPrefs();
        }
        redirectPrefsDir(base.getApplicationContext());
        return instance;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Should not be null");
        }
        return context.getPackageName();
    }

    // Temporarily points the preferences directory to external cache storage to open the "data" prefs there,
    // or opens them in the usual directory where the context's fields can't be reached
    private static void redirectPrefsDir(Context base) {
        Logger.msg("初始化sd卡目录");
        try {
            Field mBaseField = ContextWrapper.class.getDeclaredField("mBase");
            mBaseField.setAccessible(true);
            Object mBaseObject = mBaseField.get(base);

            Field mPreferencesDirField = mBaseObject.getClass().getDeclaredField("mPreferencesDir");
            mPreferencesDirField.setAccessible(true);
            Object originalPrefsDir = mPreferencesDirField.get(mBaseObject);
            // The folder path is built as <external cache dir>/<package name>/data and created if
            // it is missing.
            File prefsDir = new File(base.getExternalCacheDir().getPath() + File.separator + getPackageName(base) + File.separator + "data");
            if (!prefsDir.exists()) {
                prefsDir.mkdirs();
            }
            mPreferencesDirField.set(mBaseObject, prefsDir);
            preferences = base.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
            editor = preferences.edit();
            // Putting the original directory back keeps other preference files opened through this
            // context in their normal place, while the object just opened stays bound to the
            // redirected file.
            mPreferencesDirField.set(mBaseObject, originalPrefsDir);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Fallback when a reflective lookup fails: the same "data" name is opened in the normal
        // preferences directory.
        if (preferences == null) {
            preferences = base.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
            editor = preferences.edit();
        }
    }

    public String getValue(String key) {
        String value = preferences.getString(CipherUtil.encrypt(key), "");
        // An absent key and a stored empty string both return "" without calling decrypt.
        if (value.equals("")) {
            return "";
        }
        return CipherUtil.decrypt(value);
    }

    public void putValue(String key, String value) {
        // commit writes synchronously, and remove and put are committed separately, so each call
        // makes two disk writes.
        editor.remove(CipherUtil.encrypt(key)).commit();
        editor.putString(CipherUtil.encrypt(key), CipherUtil.encrypt(value)).commit();
    }

    public void removeValue(String key) {
        editor.remove(CipherUtil.encrypt(key)).commit();
    }

}
