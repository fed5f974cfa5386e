package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

import app.ads.bitmap.RemoteConfig;

/**
 * The ad framework's entry for the program's lifecycle service: it hands the application and activity lifecycle
 * to {@link AdManager2}, remembers the last activity it saw, and tells the game's listeners of status changes.
 */
public final class AdManager {
    private static final AdManager instance = new AdManager();
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    public static AdManager getInstance() {
        return instance;
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        AdManager2.getManager().applicationAttachBaseContext(application, context);
    }

    public void applicationOnCreate(Application application) {
        AdManager2.getManager().applicationOnCreate(application);
    }

    /** Starts the remote ad-tuning values: they are read once the SDK's remote config is in. */
    public void init() {
        RemoteConfig.registerConfigListener();
        RemoteConfig.scheduleFetch();
    }

    public void activityOnCreate(Activity activity) {
        lastActivity = new WeakReference<>(activity);
        AdManager2.getManager().activityOnCreate(activity);
    }

    public void activityOnResume(Activity activity) {
        lastActivity = new WeakReference<>(activity);
        AdManager2.getManager().activityOnResume(activity);
    }

    public void activityOnPause(Activity activity) {
        AdManager2.getManager().activityOnPause(activity);
    }

    public void onActivityDestroy(Activity activity) {
        if (lastActivity.get() == activity) {
            lastActivity = new WeakReference<>(null);
        }
        AdManager2.getManager().activityOnDestroy(activity);
    }

    /** The last activity created or resumed that is not destroyed yet. */
    public Activity findTopActivity() {
        return lastActivity.get();
    }

    /** A released slot's listener goes from the listener hub. */
    public void removeSlot(AdSlot slot) {
        AdManager3.getManager().slotListeners.remove(slot.slotId);
    }

    /** Tells the game's listener of the ad that its status changed. */
    public void notifyStatusChanged(AdInfo2 ad) {
        AdManager3 hub = AdManager3.getManager();
        switch (ad.getStatus()) {
            case AdInfo2.STATUS_LOADED:
                hub.onAdLoaded(ad);
                break;
            case AdInfo2.STATUS_SHOWN:
                hub.showAd(ad);
                break;
            case AdInfo2.STATUS_CLOSED:
            case AdInfo2.STATUS_EXPIRED:
                hub.closeAd(ad);
                break;
            default:
                break;
        }
    }
}
