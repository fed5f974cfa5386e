/*
 * Keeps typed values by key in the "pref_store" SharedPreferences file, which is separate from the
 * "mmkv" file that MmkvStore uses, so the same key in the two stores holds two independent values.
 * Getters return the fallback both when the key is absent and when it holds another type.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

import app.stats.report.SdkManager;

/**
 * The SDK's own key-value store for counters and timers, in one SharedPreferences file.
 * A value read under another type than it was written gives the fallback, as a key-value store does.
 */
public final class PrefStore {

    /**
     * The SDK's active context is looked up on each call, so it must be set before this store is
     * touched.
     */
    private static SharedPreferences prefs() {
        return SdkManager.getSharedInstance().getActiveContext().getSharedPreferences("pref_store", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int fallback) {
        try {
            return prefs().getInt(key, fallback);
        } catch (ClassCastException e) {
            return fallback;
        }
    }

    public static long getLong(String key, long fallback) {
        try {
            return prefs().getLong(key, fallback);
        } catch (ClassCastException e) {
            return fallback;
        }
    }

    public static String getString(String key, String fallback) {
        try {
            return prefs().getString(key, fallback);
        } catch (ClassCastException e) {
            return fallback;
        }
    }

    public static boolean getBoolean(String key, boolean fallback) {
        try {
            return prefs().getBoolean(key, fallback);
        } catch (ClassCastException e) {
            return fallback;
        }
    }

    /**
     * apply updates the in-memory map before it returns, so a getInt right after sees the new
     * value even though the disk write is still pending.
     */
    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
