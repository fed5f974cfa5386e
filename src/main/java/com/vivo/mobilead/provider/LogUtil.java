/*
 * Gates debug and error logging behind a volatile flag that starts false; while the flag is off,
 * both methods drop the message.
 */
package com.vivo.mobilead.provider;

import app.log.LogHelper;

public class LogUtil {
    private static volatile boolean debugEnabled = false;

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            LogHelper.logDebug(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if(debugEnabled) {
            LogHelper.logError(tag, msg);
        }
    }
}
