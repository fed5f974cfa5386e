package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * Collects the failures the SDK catches, so that they are logged once with their cause.
 */
public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private Context context;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** A fatal failure is one the game's call could not survive; others were recovered from. */
    public void report(Throwable throwable, boolean fatal) {
        String where = context == null ? "" : " in " + context.getPackageName();
        LOG.e("CrashReporter", (fatal ? "fatal failure" : "recovered failure") + where, throwable);
    }
}
