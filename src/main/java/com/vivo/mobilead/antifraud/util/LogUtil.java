/*
 * Gates Android log output behind a static enabled flag and a minimum level, and formats each
 * message before it is written. The public d, i, w and e methods check both fields, then pass the
 * pattern and arguments to formatMessage. formatMessage flattens String[] arguments through
 * joinArray, applies String.format and adds a prefix with the current thread id. Both fields
 * change only through private setters, and enabled starts false, so the public methods emit
 * nothing until it is set true.
 */
package com.vivo.mobilead.antifraud.util;

import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class LogUtil {

    /**
     * Minimum priority that is still written. Android priorities rise from VERBOSE to ERROR, so
     * the WARN default suppresses d and i even when logging is enabled.
     */
    private static int level = Log.WARN;

    private static boolean enabled;

    /**
     * Decoded once when the class loads. Public and mutable, so any caller can replace the tag.
     */
    public static String logTag = StringUtils.decode(StringDecryptor.decode(new byte[]{}, 47));

    /**
     * 打印verbose
     */
    private static void v(String tag, String message, Object... args) {
        if (enabled && level <= Log.VERBOSE) {
            Log.v(tag, formatMessage(message, args));
        }
    }

    /**
     * 打印debug
     */
    public static void d(String tag, String message, Object... args) {
        if (enabled && level <= Log.DEBUG) {
            Log.d(tag, formatMessage(message, args));
        }
    }

    /**
     *  打印info
     */
    public static void i(String tag, String message, Object... args) {
        if (enabled && level <= Log.INFO) {
            Log.i(tag, formatMessage(message, args));
        }
    }

    /**
     * 打印警告
     */
    public static void w(String tag, String message, Object... args) {
        if (enabled && level <= Log.WARN) {
            Log.w(tag, formatMessage(message, args));
        }
    }

    /**
     * 打印错误
     */
    public static void e(String tag, String message, Object... args) {
        if (enabled && level <= Log.ERROR) {
            Log.e(tag, formatMessage(message, args));
        }
    }

    /**
     * 始终打印错误
     */
    private static void errorAlways(String tag, String message, Object... args) {
        // Skips the enabled check, so errors are written whenever level is at most ERROR.
        if (level <= Log.ERROR) {
            Log.e(tag, formatMessage(message, args));
        }
    }

    /**
     * 日志格式化拼接输出
     */
    private static String formatMessage(String message, Object... args) {
        // Replaces String[] arguments in place, which also changes an array the caller passed
        // directly. Without this, %s would print the array's type and hash instead of its
        // elements.
        for (int x = 0; x < args.length; x++) {
            if (args[x] instanceof String[]) {
                args[x] = joinArray((String[]) args[x]);
            }
        }
        // Throws if the pattern needs more arguments than were given.
        String formatted = String.format(message, args);
        // Result is a decoded prefix, the thread id, a separator, then the formatted text.
        return new StringBuilder(StringDecryptor.decode(new byte[]{}, 89))
                .append(Thread.currentThread().getId()).append(StringDecoder.decode(new byte[]{-100, -68}, 193))
                .append(formatted).toString();
    }

    private static String joinArray(String[] seq) {
        // Empty arrays return a separate constant, which also keeps seq[lastIndex] below from
        // reading index -1.
        if (seq.length == 0) {
            return StringDecoder.decode(new byte[]{}, 142);
        }
        StringBuilder stringBuilder = new StringBuilder(StringDecryptor.decode(new byte[]{}, 38));
        int lastIndex = seq.length - 1;
        // A separator follows every element but the last, which is appended after the loop with a
        // closing suffix; three elements a, b, c give prefix, a, sep, b, sep, c, suffix.
        for (int x = 0; x < lastIndex; x++) {
            stringBuilder.append(seq[x]);
            stringBuilder.append(StringDecryptor.decode(new byte[]{}, 213));
        }
        return stringBuilder.append(seq[lastIndex]).append(StringDecoder.decode(new byte[]{-79}, 236)).toString();
    }

    /**
     * 打印异常堆栈信息
     */
    public static void logThrowable(Throwable e) {
        // Goes to standard error and ignores level.
        if (enabled) {
            e.printStackTrace();
        }
    }

    private static void setLevel(int level) {
        LogUtil.level = level;
    }

    private static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }
}
