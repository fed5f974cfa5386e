package com.vivo.mobilead.manager;

/** Whether the app is in the foreground, as the activity lifecycle tells the ad SDK. */
public final class ActivityStateManager {

    private static final ActivityStateManager INSTANCE = new ActivityStateManager();

    private volatile boolean foreground = true;

    private ActivityStateManager() {
    }

    public static ActivityStateManager getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isInForeground() {
        return foreground;
    }
}
