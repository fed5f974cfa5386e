/*
 * Lazily makes one Handler on the main looper, so posts through it run on the UI thread.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

/** The main thread's shared Handler. */
public final class MessageDispatcher {
    private static Handler handler;

    /**
     * Synchronized, so concurrent first calls share one Handler.
     */
    public static synchronized Handler getInstance() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
