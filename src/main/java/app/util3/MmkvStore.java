/*
 * Keeps typed values by key in the "mmkv" SharedPreferences file of the SDK's active context,
 * which is fetched again on every call. Each getter turns a ClassCastException, raised when the
 * stored value has a different type from the one asked for, into the caller's fallback. Setters
 * write with apply, so the in-memory value changes at once and the disk write follows later.
 * DefaultInstance forwards its string calls to the same static methods, so both ways of use share
 * one file.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

import app.stats.report.SdkManager;

/**
 * The app's key-value store, kept in one SharedPreferences file. Like MMKV, a read under another type
 * than the value was written with gives the fallback.
 */
public final class MmkvStore {

    /**
     * The SDK's active context must already be set before any read or write, because it is looked
     * up here each time.
     */
    private static SharedPreferences prefs() {
        return SdkManager.getSharedInstance().getActiveContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean fallback) {
        try {
            // A key written with putInt and read here throws ClassCastException inside
            // SharedPreferences, and the catch below returns the fallback.
            return prefs().getBoolean(key, fallback);
        } catch (ClassCastException e) {
            return fallback;
        }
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

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Created once at class load; it holds no state of its own.
     */
    private static final DefaultInstance DEFAULT_INSTANCE = new DefaultInstance();

    /** The store as an object, the way MMKV's default instance is used. */
    public static DefaultInstance getMMKV() {
        return DEFAULT_INSTANCE;
    }

    public static final class DefaultInstance {
        public String getString(String key, String fallback) {
            return MmkvStore.getString(key, fallback);
        }

        public void putString(String key, String value) {
            MmkvStore.putString(key, value);
        }
    }
}
