package com.vivo.mobilead.util;

import app.log.LogHelper;

/**
 * The ad SDK's log front end, in the call forms its files use; every call goes to {@link LogHelper}.
 * {@code a} logs at debug level and {@code b} at error level.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void a(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogHelper.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogHelper.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogHelper.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogHelper.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogHelper.e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    public static void b(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    public static void b(String tag, String msg, Throwable tr) {
        LogHelper.e(tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        LogHelper.d(tag, msg);
    }
}
