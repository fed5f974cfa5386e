package app.util3;

import android.util.Log;

import app.log.impl.LogManager;

/**
 * Log front end: every call goes to the log sink of {@link LogManager}.
 */
public final class LogUtil {

    public static void debug(String tag, String msg) {
        LogManager.getInstance().log(Log.DEBUG, tag, msg, null);
    }

    public static void debugTraced(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        LogManager.getInstance().log(Log.VERBOSE, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        LogManager.getInstance().log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogManager.getInstance().log(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogManager.getInstance().log(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg, null);
    }
}
