/*
 * Hands tasks either to the main thread through one static Handler on the main looper, or to a
 * cached pool that adds threads as needed.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's main-thread handler and its worker pool.
 */
public final class ThreadUtils {
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // The atomic counter gives each thread a distinct name, such as unionsdk-1 and then
            // unionsdk-2, even when threads are made at the same time.
            return new Thread(runnable, "unionsdk-" + count.incrementAndGet());
        }
    };

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(sThreadFactory);

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once, before this method returns; from any other
        // thread it is queued to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(long delayMillis, Runnable task) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * Only pending posts of this same Runnable instance are dropped, and a task that is already
     * running is not stopped.
     */
    public static void removeFromUiThread(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    public static void runOnWorkerThread(Runnable task) {
        WORKERS.execute(task);
    }
}
