package com.vivo.mobilead.util;

import android.view.View;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdSettings;

/** The valid-exposure timer of an ad view (see {@link TimerManager}), keyed by the show time the view holds. */
public final class DelayedTaskManager {

    /** The view tag under which an ad view keeps its show time. */
    public static final int SHOW_TIME_TAG = 538120228;

    private static final DelayedTaskManager INSTANCE = new DelayedTaskManager();

    private DelayedTaskManager() {
    }

    public static DelayedTaskManager getInstance() {
        return INSTANCE;
    }

    public void schedule(View view, AdSettings settings, Runnable task, AdModel adModel) {
        Object showTime = view.getTag(SHOW_TIME_TAG);
        long key = showTime instanceof Long ? (Long) showTime : 0L;
        TimerManager.getInstance().schedule(key, task, settings.getValidExposureTime(), adModel);
    }

    public void trackClick(long key) {
        TimerManager.getInstance().markClicked(key);
    }

    public void cancel(long key) {
        TimerManager.getInstance().cancel(key);
    }
}
