/*
 * Writes Android info and error logs only while the static enabled flag is true, putting a fixed
 * decoded prefix in front of each caller's tag.
 */
package com.vivo.ad.cache;

import android.util.Log;

import app.crypto.StringDecoder;

public class Logger {
    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean enabled;

    public static void logInfo(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.i(StringDecoder.decode(new byte[0], 194) + tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        Log.e(StringDecoder.decode(new byte[0], 67) + tag, message, throwable);
    }
}
