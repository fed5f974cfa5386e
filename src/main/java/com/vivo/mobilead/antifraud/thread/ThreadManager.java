/*
 * A singleton owning one Handler per integer thread type: types 1, 2, 4, 6 and 7 each get a
 * dedicated started HandlerThread, and type 3 posts to the main looper. Callers post Runnables by
 * type, optionally delayed, placed at the front of the queue, or replacing earlier posts of the
 * same Runnable. release() quits the background loopers and drops the instance, so the next
 * getInstance() builds new threads.
 */
package com.vivo.mobilead.antifraud.thread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecryptor;

public class ThreadManager {
    private static String emptyText = "";
    private static int typeTwo = 2;
    private static int typeThree = 3;
    private static int typeOne = 1;
    private static int typeFour = 4;
    private static int typeSeven = 7;
    private static int typeSix = 6;
    private static ThreadManager instance;
    // Types that get their own background HandlerThread
    private static int[] threadTypes = {1, 2, 4, 6, 7};

    /**
     * Maps each managed thread's id to its type so a running thread can look up which type it is;
     * cleared by release().
     */
    private Map<Long, Integer> threadIdToType = new HashMap<>();
    private SparseArray<Handler> handlers;

    private ThreadManager() {
        handlers = new SparseArray<>();
        for (int type : threadTypes) {
            HandlerThread handlerThread = new HandlerThread(new StringBuilder(StringDecryptor.decrypt(new byte[]{}, 29)).append(type).toString());
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            threadIdToType.put(handlerThread.getLooper().getThread().getId(), type);
            handlers.put(type, handler);
        }
        // Type 3 runs on the main looper
        Handler handler = new Handler(Looper.getMainLooper());
        threadIdToType.put(handler.getLooper().getThread().getId(), 3);
        handlers.put(3, handler);
    }

    /**
     * Unboxing the map's Integer throws NullPointerException when the id belongs to a thread this
     * manager does not own.
     */
    private int getTypeOfThread(long id) {
        return threadIdToType.get(id);
    }

    public static synchronized void release() {
        if (instance != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (Map.Entry<Long, Integer> entry : instance.threadIdToType.entrySet()) {
                // Main-thread entries are skipped, so the main looper is never quit and its queued
                // tasks stay in place.
                if (entry.getKey() != mainHandler.getLooper().getThread().getId()) {
                    Handler handler = instance.getHandler(entry.getValue());
                    handler.removeCallbacksAndMessages(null);
                    // quitSafely, available from API 18, stops the looper after already-due
                    // messages; older versions use quit, which drops everything pending.
                    if (Build.VERSION.SDK_INT >= 18) {
                        handler.getLooper().quitSafely();
                    } else {
                        handler.getLooper().quit();
                    }
                }
            }
            instance.threadIdToType.clear();
            instance.handlers.clear();
            instance = null;
        }
    }

    public static ThreadManager getInstance() {
        Class lockThis = ThreadManager.class;
        // Creation and return happen under the class lock that release() also holds, so the two
        // cannot interleave.
        synchronized (lockThis) {
            if (instance == null) {
                synchronized (lockThis) {
                    if (instance == null) {
                        instance = new ThreadManager();
                    }
                }
            }
            return instance;
        }
    }

    public final int currentThreadType() {
        long id = Thread.currentThread().getId();
        return threadIdToType.get(id);
    }

    public final Handler getHandler(int type) {
        return handlers.get(type);
    }

    public final void post(Runnable task, int type) {
        this.postAt(task, type, false, 0L, false);
    }

    public final void postDelayed(Runnable task, int type, long delay, boolean cancel) {
        this.postAt(task, type, false, delay, cancel);
    }

    /**
     * An unknown type has no handler, so the task is dropped silently; when front is true the
     * delay is ignored.
     */
    public final void postAt(Runnable task, int type, boolean front, long delay, boolean cancel) {
        Handler handler = getHandler(type);
        if (handler == null) {
            return;
        }
        // Pending posts of this same Runnable instance are removed first, so repeated calls with
        // cancel leave only one queued copy.
        if (cancel) {
            handler.removeCallbacks(task);
        }
        if (front) {
            handler.postAtFrontOfQueue(task);
        } else {
            handler.postDelayed(task, delay);
        }
    }
}
