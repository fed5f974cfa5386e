/*
 * Reads and writes typed values in any SharedPreferences file, with the file named on each call.
 * The context comes from init when it has been called, else from the SDK's active context. Unlike
 * MmkvStore and PrefStore, the load methods do not catch ClassCastException.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

import app.stats.report.SdkManager;

/**
 * SharedPreferences by file: every call names the file, the key and the value.
 */
public final class PrefsStore {
    private static Context context;

    /**
     * Only the application context is stored, so this static field does not keep a given activity
     * alive; calls made before init use the SDK's context instead.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs(String file) {
        Context ctx = context != null ? context : SdkManager.getSharedInstance().getActiveContext();
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean hasKey(String file, String key) {
        // True whatever type the stored value has.
        return prefs(file).contains(key);
    }

    public static void saveBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static void saveLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static void saveString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    /**
     * A key stored under another type throws ClassCastException to the caller here instead of
     * returning the fallback.
     */
    public static boolean loadBoolean(String file, String key, boolean fallback) {
        return prefs(file).getBoolean(key, fallback);
    }

    public static int loadInt(String file, String key, int fallback) {
        return prefs(file).getInt(key, fallback);
    }

    public static long loadLong(String file, String key, long fallback) {
        return prefs(file).getLong(key, fallback);
    }

    public static String loadString(String file, String key, String fallback) {
        return prefs(file).getString(key, fallback);
    }
}
