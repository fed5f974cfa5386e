/*
 * Static logging shortcuts: each level's two-argument form passes a null throwable to its
 * three-argument form, which hands the android.util.Log priority, tag, message and throwable to
 * the single LogManager instance, where whether the line is written gets decided.
 */
package app.log;

import android.util.Log;

import app.log.impl.LogManager;

/**
 * Log front end: every call goes to the log sink of {@link LogManager} with its android.util.Log priority.
 */
public final class LogHelper {

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private LogHelper() {
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        LogManager.getInstance().log(Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LogManager.getInstance().log(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        LogManager.getInstance().log(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogManager.getInstance().log(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogManager.getInstance().log(Log.ERROR, tag, msg, tr);
    }

    /**
     * logDebug and logError are aliases for d and e, so they share the same priority and sink.
     */
    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
