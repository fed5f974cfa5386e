package com.vivo.ic;

import app.log.LogHelper;

/**
 * Log front end of the download module; hands each line to {@link LogHelper}.
 */
public final class VLog {

    private VLog() {
    }

    public static void d(String tag, String msg) {
        LogHelper.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogHelper.i(tag, msg);
    }
}
