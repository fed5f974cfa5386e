package app.util3;

import android.os.Looper;

public final class MainThreadRunner {

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UiThread.post4(runnable);
        }
    }
}
