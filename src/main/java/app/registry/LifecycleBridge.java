/*
 * Once registered on the application, the shared instance points the SDK manager's current
 * activity at each activity when it is created and again when it resumes, and clears it on
 * destroy; the other callbacks do nothing.
 */
package app.registry;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.stats.report.SdkManager;

/** Keeps the SDK's current activity up to date for every activity of the app. */
public final class LifecycleBridge implements Application.ActivityLifecycleCallbacks {
    public static final LifecycleBridge instance = new LifecycleBridge();

    /**
     * Only activities whose callbacks fire after this call are tracked.
     */
    public void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SdkManager.getSharedInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkManager.getSharedInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * clearActivity drops the reference only when it still points at this activity, so a newer
     * current activity stays set.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkManager.getSharedInstance().clearActivity(activity);
    }
}
