/*
 * Extends the lifecycle tracker to remember which tracked activity is in the foreground and to
 * turn activity events into states pushed to the shared StateDispatcher. A resumed activity whose
 * canonical class name passes ActivityFilter becomes the foreground one; any other resumed
 * activity becomes the fallback returned by getForegroundActivity. restoreActivities seeds the map
 * from a cached array and subscribes to the dispatcher; when the dispatcher later reports state 2,
 * onStateChanged unsubscribes and replays the states 3 and 4 the tracked activities imply.
 */
package com.vivo.unionsdk.app.cache;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.unionsdk.ActivityFilter;
import com.vivo.unionsdk.auth.state.ActivityStateListener;
import com.vivo.unionsdk.auth.state.StateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ActivityStackTracker extends ActivityLifecycleTracker
        implements ActivityStateListener {

    /**
     * Map keys of the last resumed activity that matched ActivityFilter and of the last resumed
     * one that did not; both start at 0.
     */
    private int foregroundHash;
    private int secondaryHash;

    /**
     * Entries already tracked win over cached ones with the same key, so live events recorded
     * before the restore are kept. A cached entry in state 3 becomes the foreground one without
     * the ActivityFilter check that live events get. The listener is added after the loop, so a
     * state 2 callback sees the merged map.
     */
    public void restoreActivities(SparseArray<ActivityInfo> cached) {
        for (int i = 0; i < cached.size(); i++) {
            int hash = cached.keyAt(i);
            LOG.d(
                    StringDecryptor.decryptString(new byte[] {}, 199),
                    StringDecryptor.decryptString(new byte[] {}, 73) + hash);
            if (activities.get(hash) == null) {
                activities.put(hash, cached.valueAt(i));
                if (cached.valueAt(i).mState == 3) foregroundHash = hash;
            }
        }
        StateDispatcher.getInstance().addListener(this);
    }

    public Activity getForegroundActivity() {
        ActivityInfo foreground = activities.get(foregroundHash);
        LOG.d(
                StringDecryptor.decryptString(new byte[] {}, 233),
                StringDecoder.decode(new byte[] {}, 49)
                        + foregroundHash
                        + StringDecoder.decode(new byte[] {}, 52)
                        + foreground);
        // When the foreground entry is gone, for example after that activity was destroyed, the
        // last non-matching resumed activity is returned instead, and null when neither is
        // tracked.
        if (foreground != null) return foreground.mActivity;
        else {
            foreground = activities.get(secondaryHash);
            return foreground != null ? foreground.mActivity : null;
        }
    }

    @Override
    public void updateActivityState(Activity activity, int state) {
        int hash = activity.hashCode();
        // Must be read before super changes the map: it is true only for the event that finds the
        // map empty.
        boolean first = activities.size() == 0;
        boolean exitForeground = false;
        boolean pauseForeground = false;
        // The flags compare against foregroundHash as it was before this event; a stop or pause of
        // any other activity sets neither.
        if (state == 3) {
            if (ActivityFilter.matches(activity.getClass().getCanonicalName())) {
                LOG.d(
                        StringDecryptor.decryptString(new byte[] {}, 140),
                        StringDecoder.decode(new byte[] {}, 118));
                foregroundHash = hash;
            } else {
                LOG.d(
                        StringDecryptor.decryptString(new byte[] {}, 24),
                        StringDecoder.decode(new byte[] {}, 196));
                secondaryHash = hash;
            }
        } else if (foregroundHash == hash && state == 5) {
            LOG.d(
                    StringDecryptor.decryptString(new byte[] {}, 90),
                    StringDecryptor.decryptString(new byte[] {}, 76));
            exitForeground = true;
        } else if (foregroundHash == hash && state == 4) {
            LOG.d(
                    StringDecryptor.decryptString(new byte[] {}, 126),
                    StringDecryptor.decryptString(new byte[] {}, 176));
            pauseForeground = true;
        }
        LOG.i(
                StringDecryptor.decryptString(new byte[] {}, 162),
                StringDecryptor.decryptString(new byte[] {}, 244)
                        + hash
                        + StringDecryptor.decryptString(new byte[] {}, 231)
                        + state);

        // The map is updated even while the dispatcher is in state 1; only the notifications below
        // are skipped then.
        super.updateActivityState(activity, state);
        if (StateDispatcher.getInstance().getState() == 1)
            return;
        // One event can set several states, in this order. Example: a first event that resumes a
        // matching activity on an empty map sets 3 and then 4; destroying the last tracked
        // activity empties the map and ends with 6.
        if (first) StateDispatcher.getInstance().setState(3);
        if (exitForeground) { // foreground activity stopped
            StateDispatcher.getInstance().setState(7);
        }
        if (pauseForeground) { // foreground activity paused
            StateDispatcher.getInstance().setState(5);
        } else if (state == 3 && ActivityFilter.matches(activity.getClass().getCanonicalName())) {
            // a matching activity was resumed
            StateDispatcher.getInstance().setState(4);
        }
        if (activities.size() == 0) { // no tracked activities left
            StateDispatcher.getInstance().setState(6);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Runs once: the tracker removes itself at the first state 2, then sets 3 if any activity
        // is tracked and 4 if the foreground activity is still tracked.
        if (state == 2) {
            StateDispatcher.getInstance().removeListener(this);
            if (activities.size() > 0) StateDispatcher.getInstance().setState(3);
            ActivityInfo foreground = activities.get(foregroundHash);
            if (foreground != null) StateDispatcher.getInstance().setState(4);
        }
    }
}
