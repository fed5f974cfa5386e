/*
 * A thin wrapper over android.util.Log that puts a fixed prefix in front of every tag and returns
 * Log's result.
 */
package com.vivo.secboxsdk.util;

import android.util.Log;

import app.crypto.StringDecoder;

public final class Logger {
    private static String prefixTag(String tag) {
        // String.valueOf turns a null tag into "null", so the prefixed tag is never built from
        // null.
        String safeTag = String.valueOf(tag);
        return new StringBuilder(StringDecoder.decode(new byte[0], 58)).append(safeTag).toString();
    }

    public static int error(String tag, String msg) {
        return Log.e(prefixTag(tag), msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(prefixTag(tag), msg);
    }

    public static int error(String tag, String msg, Throwable th) {
        return Log.e(prefixTag(tag), msg, th);
    }
}
