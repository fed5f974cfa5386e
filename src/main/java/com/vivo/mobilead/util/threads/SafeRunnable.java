package com.vivo.mobilead.util.threads;

import com.vivo.mobilead.util.LogUtil;

/** A task whose failure is logged instead of ending the thread that runs it. */
public abstract class SafeRunnable implements Runnable {

    private static final String TAG = "SafeRunnable";

    @Override
    public void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            LogUtil.e(TAG, "task failed", t);
        }
    }

    public abstract void safelyRun();
}
