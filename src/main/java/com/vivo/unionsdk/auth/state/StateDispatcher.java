/*
 * Keeps one process-wide integer state, starting at 1, and notifies ActivityStateListeners when it
 * changes. addListener registers a listener once and replays the path to the current state on the
 * UI thread. setState skips repeats and notifies all listeners at once on the caller's thread. It
 * also wraps an ActivityStackTracker, which init registers with a context and fills from saved
 * activity info, and which supplies the foreground activity.
 */
package com.vivo.unionsdk.auth.state;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.app.cache.ActivityStackTracker;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class StateDispatcher {
    private ActivityStackTracker activityCache;
    private List<ActivityStateListener> listeners;
    /**
     * The replay logic handles values 1 through 6; any other value replays only state 1.
     */
    private int state;

    /**
     * Holder idiom: the instance is built when the holder class initializes, which the JVM makes
     * thread-safe.
     */
    public static class InstanceHolder {
        private static final StateDispatcher instance = new StateDispatcher();

        public static StateDispatcher getInstance() {
            return instance;
        }
    }

    private StateDispatcher() {
        this.state = 1;
        this.listeners = new ArrayList<>();
        this.activityCache = new ActivityStackTracker();
    }

    public static StateDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public int getState() {
        return this.state;
    }

    public void removeListener(ActivityStateListener activityStateListener) {
        this.listeners.remove(activityStateListener);
    }

    // Replays every state up to the current one to a newly added listener.
    private void dispatchStateOnUiThread(ActivityStateListener activityStateListener) {
        // The state is captured when the task is scheduled, so the replay shows the value at
        // addListener time. State 1 is always sent first. For example, state 5 replays 1, 2, 3;
        // state 6 replays 1, 2; state 4 replays 1, 2, 3, 4.
        int i = this.state;
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                activityStateListener.onStateChanged(1);
                int i2 = i;
                if (i2 == 2 || i2 == 6) {
                    activityStateListener.onStateChanged(2);
                }
                int i3 = i;
                if (i3 == 3 || i3 == 5) {
                    activityStateListener.onStateChanged(2);
                    activityStateListener.onStateChanged(3);
                }
                if (i == 4) {
                    activityStateListener.onStateChanged(2);
                    activityStateListener.onStateChanged(3);
                    activityStateListener.onStateChanged(4);
                }
            }
        });
    }

    public void init(Context context, SparseArray<ActivityInfo> sparseArray) {
        this.activityCache.register(context);
        this.activityCache.restoreActivities(sparseArray);
    }

    public Activity getCurrentActivity() {
        return this.activityCache.getForegroundActivity();
    }

    public void addListener(ActivityStateListener activityStateListener) {
        if (!this.listeners.contains(activityStateListener)) {
            this.listeners.add(activityStateListener);
        }
        // The replay runs even for a listener already present, so adding the same listener twice
        // replays twice.
        dispatchStateOnUiThread(activityStateListener);
    }

    public void setState(int i) {
        if (this.state == i) {
            LOG.d(StringDecoder.decode(new byte[]{}, 124), StringDecryptor.decryptString(new byte[]{}, 179) + i);
            return;
        }
        this.state = i;
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 131) + i);
        // Iterating a copy lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        for (ActivityStateListener activityStateListener : new ArrayList<>(this.listeners)) {
            activityStateListener.onStateChanged(i);
        }
    }
}
