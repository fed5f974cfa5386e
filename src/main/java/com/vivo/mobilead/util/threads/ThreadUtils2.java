/*
 * Gives shared places to run work on Android: a main-thread Handler, a Handler on a dedicated
 * HandlerThread, a cached thread pool and two fixed-size pools. Each sits in its own static holder
 * class. It is therefore created only when that holder is first used, and JVM class initialization
 * makes that creation thread-safe. The static methods send Runnables and Callables to these
 * targets. Looper comparisons decide whether work runs inline on the calling thread or is queued.
 */
package com.vivo.mobilead.util.threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ThreadUtils2 {
    /**
     * Holds a Handler bound to the main Looper, so anything posted through it runs on the UI
     * thread.
     */
    public static class MainHandlerHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());

        public static Handler getHandler() {
            return handler;
        }
    }

    /**
     * One dedicated thread serves every delayed worker post, so those tasks run one at a time in
     * time order.
     */
    public static class WorkerHandlerHolder {
        private static final HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, 180));
        private static Handler handler;
        static {
            // The thread must be started before getLooper is read, or the Handler below would have
            // no Looper to bind to.
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public static Handler getHandler() {
            return handler;
        }
    }

    /**
     * The cached pool adds threads on demand and reuses idle ones, so submitted callables never
     * wait in a queue.
     */
    public static class CachedPoolHolder {
        private static ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory(StringDecoder.decode(new byte[]{}, 17)));

        public static ExecutorService getPool() {
            return pool;
        }
    }

    public static class IoPoolHolder {
        /**
         * Core and maximum are both 4 and the deque is unbounded, so at most four tasks run at
         * once and the rest wait in order. The 15-second keep-alive does not end core threads
         * unless core timeout is allowed.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory(StringDecoder.decode(new byte[]{}, 101)));

        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    public static class LightPoolHolder {
        /**
         * Same shape as the IO pool but with two threads, so at most two light tasks run at once.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory(StringDecryptor.decryptString(new byte[]{}, 112)));

        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    /**
     * The returned Future lets the caller wait for or cancel the result; an exception thrown by
     * the callable comes out of Future.get.
     */
    public static <T> Future<T> submitCallable(Callable<T> callable) {
        return CachedPoolHolder.getPool().submit(callable);
    }

    public static void executeOnIoPool(Runnable runnable) {
        IoPoolHolder.getPool().execute(runnable);
    }

    // Moves work off the main thread; already-background callers run it inline.
    public static void runInBackground(Runnable runnable) {
        // A background thread with no Looper has myLooper null, so it also counts as not-main and
        // runs the work inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            IoPoolHolder.getPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void executeOnLightPool(Runnable runnable) {
        LightPoolHolder.getPool().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // is queued and this returns at once.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MainHandlerHolder.getHandler().post(runnable);
        }
    }

    public static void removeMainCallback(Runnable task) {
        // Removes only pending posts of this exact Runnable instance; a run that has already
        // started is not stopped.
        MainHandlerHolder.getHandler().removeCallbacks(task);
    }

    // Drops this runnable's pending run on the worker thread before scheduling it again.
    public static void postToWorkerDelayed(Runnable runnable, long delay) {
        // Removing first leaves at most one pending run, timed from the latest call. For example,
        // calls at 0 ms and 300 ms with a 500 ms delay run once, at about 800 ms.
        WorkerHandlerHolder.getHandler().removeCallbacks(runnable);
        WorkerHandlerHolder.getHandler().postDelayed(runnable, delay);
    }

    public static void postToMainDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds, as Handler.postDelayed takes it.
        MainHandlerHolder.getHandler().postDelayed(runnable, delay);
    }

    public static void cancelMainCallback(Runnable callback) {
        MainHandlerHolder.getHandler().removeCallbacks(callback);
    }

}
