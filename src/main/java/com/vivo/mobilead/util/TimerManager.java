package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The ads' valid-exposure timers, keyed by the ad's show time: the task (the exposure report) runs once the ad has
 * stayed the given time on screen, or at once when the ad is clicked before that; cancelling drops it.
 */
public final class TimerManager {

    private static final TimerManager INSTANCE = new TimerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, Runnable> tasks = new HashMap<>();

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(final long key, final Runnable task, long delayMs, AdModel adModel) {
        cancel(key);
        Runnable once = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerManager.this) {
                    if (tasks.remove(key) != this) {
                        return;
                    }
                }
                task.run();
            }
        };
        tasks.put(key, once);
        handler.postDelayed(once, Math.max(0, delayMs));
    }

    /** A click proves the ad was seen: its pending exposure runs now. */
    public synchronized void markClicked(long key) {
        Runnable task = tasks.get(key);
        if (task != null) {
            handler.removeCallbacks(task);
            handler.post(task);
        }
    }

    public synchronized void cancel(long key) {
        Runnable task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
