/*
 * Tracks every activity of the application through its lifecycle callbacks, keeping one
 * ActivityInfo per activity in a SparseArray keyed by the activity's hashCode. Each callback turns
 * its event into an integer state (created 1, started 2, resumed 3, paused 4, stopped 5, destroyed
 * 6) and passes it to updateActivityState, which subclasses override to react to changes. register
 * must be called with a context whose application context is an Application before any events are
 * recorded, and unregister stops them.
 */
package com.vivo.unionsdk.app.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ActivityLifecycleTracker {

    /**
     * Shared with subclasses and exposed through getActivities; an entry lives from an activity's
     * first non-destroy event until its destroy event.
     */
    public SparseArray<ActivityInfo> activities = new SparseArray<>();

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    updateActivityState(activity, 1);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    updateActivityState(activity, 6);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    updateActivityState(activity, 4);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    updateActivityState(activity, 3);
                }

                // Saving instance state is not a state change, so nothing is recorded.
                @Override
                public void onActivitySaveInstanceState(
                        Activity activity, Bundle bundle) {}

                @Override
                public void onActivityStarted(Activity activity) {
                    updateActivityState(activity, 2);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    updateActivityState(activity, 5);
                }
            };

    public void register(Context context) {
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Context context) {
        ((Application) context.getApplicationContext())
                .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * An unseen activity is added with the given state and a known one has its mState overwritten,
     * so only the latest event counts; for example a first event 3 for an activity hashing to 42
     * creates key 42 with mState 3.
     */
    public void updateActivityState(Activity activity, int state) {
        int hash = activity.hashCode();
        LOG.d(
                StringDecryptor.decryptString(new byte[] {}, 2),
                StringDecryptor.decryptString(new byte[] {}, 192)
                        + hash
                        + StringDecoder.decode(new byte[] {77, 109}, 97)
                        + state);
        // state 6 is "destroyed": the activity is no longer tracked
        if (state == 6) {
            activities.remove(hash);
        } else {
            if (activities.get(hash) != null) {
                activities.get(hash).mState = state;
            } else {
                activities.put(hash, new ActivityInfo(activity, state));
            }
        }
    }

    /**
     * Returns the live array itself, so callers see later updates.
     */
    public SparseArray<ActivityInfo> getActivities() {
        return activities;
    }
}
