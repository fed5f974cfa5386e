package app.stats.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import com.sdk.social.manager.SocialManager;

import app.launch.splash.ActivityLifecycleTracker;
import app.log.impl.LogManager;
import app.plugin.PluginManager;
import app.sdk.UpdateManager;
import app.splash.overlay.ConfigManager;
import app.splash.overlay.XmlValueMap;
import app.util3.LogUtil;

/**
 * The SDK's centre: it holds the application and the current activity, loads the remote config,
 * drives the plugins and tells its listeners when the SDK is ready.
 */
public final class SdkManager {
    private static final String TAG = "SdkManager";
    private static final SdkManager sharedInstance = new SdkManager();

    public interface EventListener {
        void onAdStateChanged(AdState state, AdSlot slot);
    }

    public interface ResultCallback {
        void onResult(int status);
    }

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private final WeakHashMap<Activity, TrackedOwner> trackers = new WeakHashMap<>();
    private final List<EventListener> eventListeners = new ArrayList<>();
    private final List<ResultCallback> initCallbacks = new ArrayList<>();
    private ConfigManager remoteConfig;
    private boolean initialized;
    private boolean debugEnabled;

    public static SdkManager getSharedInstance() {
        return sharedInstance;
    }

    public Application getApplication() {
        return application;
    }

    /** The current activity when there is one, else the application. */
    public Context getActiveContext() {
        Activity activity = currentActivity.get();
        return activity != null ? activity : application;
    }

    public Activity getTopActivity() {
        return currentActivity.get();
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getResumedActivity() {
        return resumedActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void clearActivity(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (resumedActivity.get() == activity) {
            resumedActivity = new WeakReference<>(null);
        }
        TrackedOwner owner = trackers.remove(activity);
        if (owner != null) {
            owner.tracker.onStop();
            owner.tracker.onDestroy();
            SocialManager.getInstance().activityOnDestroy(activity);
        }
    }

    public void setLoggingEnabled(boolean enabled) {
        LogManager.getInstance().setForceLog(enabled);
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public ConfigManager getRemoteConfig() {
        return remoteConfig;
    }

    /** The host hands in no secondary config here; its readers fall back to their own files. */
    public XmlValueMap getSecondaryConfig() {
        return null;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    /** Calls back at once when the SDK is initialised, else when {@link #init()} has run. */
    public void whenInitialized(ResultCallback callback) {
        if (initialized) {
            callback.onResult(0);
        } else {
            initCallbacks.add(callback);
        }
    }

    public void applicationAttachBaseContext(Application app, Context base) {
        application = app;
        LogUtil.debug(TAG, "attachBaseContext " + app.getClass().getName());
        PluginManager.getInstance().applicationAttachBaseContext(app);
    }

    public void applicationOnCreate(Application app) {
        application = app;
        LogUtil.debug(TAG, "applicationOnCreate");
        PluginManager.getInstance().applicationOnCreate(app);
    }

    /** Loads the configs, starts the plugins and the remote config, then tells the listeners that the SDK is ready. */
    public void init() {
        if (initialized) {
            return;
        }
        LogUtil.debug(TAG, "init");
        remoteConfig = ConfigManager.load(application);
        PluginManager.getInstance().init();
        SocialManager.getInstance().init();
        UpdateManager updateManager = new UpdateManager();
        updateManager.initialize();
        updateManager.start();
        initialized = true;
        for (ResultCallback callback : new ArrayList<>(initCallbacks)) {
            callback.onResult(0);
        }
        initCallbacks.clear();
        for (AdSlot slot : AdSlot.values()) {
            for (EventListener listener : new ArrayList<>(eventListeners)) {
                listener.onAdStateChanged(AdState.READY, slot);
            }
        }
    }

    public void activityOnCreate(Activity activity) {
        LogUtil.debug(TAG, "activityOnCreate " + activity.getLocalClassName());
        setCurrentActivity(activity);
        ActivityLifecycleTracker tracker = trackerFor(activity);
        tracker.onActivityCreated(null, activity);
        tracker.onStart();
        SocialManager.getInstance().activityOnCreate(activity);
    }

    public void activityOnResume(Activity activity) {
        LogUtil.debug(TAG, "activityOnResume " + activity.getLocalClassName());
        setCurrentActivity(activity);
        resumedActivity = new WeakReference<>(activity);
        ActivityLifecycleTracker tracker = trackerFor(activity);
        tracker.onActivityResumed(activity);
        tracker.maybeShowAd(true);
        SocialManager.getInstance().activityOnResume(activity);
    }

    public void activityOnPause(Activity activity) {
        LogUtil.debug(TAG, "activityOnPause " + activity.getLocalClassName());
        if (resumedActivity.get() == activity) {
            resumedActivity = new WeakReference<>(null);
        }
        trackerFor(activity).onActivityPaused(activity);
        SocialManager.getInstance().activityOnPause(activity);
    }

    /** A new intent to a running activity: its deeplink is read again. */
    public void activityOnNewIntent(Activity activity, Intent intent) {
        trackerFor(activity).onNewIntent(activity, intent);
        SocialManager.getInstance().activityOnNewIntent(activity, intent);
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        trackerFor(activity).onActivityResult(activity, requestCode, resultCode, data);
        SocialManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    // Analytics: the attribution that SolarEngine or the analytics server reports.

    /** Keeps the reported attribution: the channel (or package), the media source (or config id) and its status. */
    public void reportStatus(String channel, String media, int status) {
        LogUtil.debug(TAG, "reportStatus " + channel + " / " + media + " / " + status);
        app.util3.MmkvStore.putString("attribution_channel", channel == null ? "" : channel);
        app.util3.MmkvStore.putString("attribution_media", media == null ? "" : media);
        app.util3.MmkvStore.putInt("attribution_status", status);
    }

    private ActivityLifecycleTracker trackerFor(Activity activity) {
        TrackedOwner owner = trackers.get(activity);
        if (owner == null) {
            owner = new TrackedOwner();
            owner.tracker = new ActivityLifecycleTracker(owner);
            trackers.put(activity, owner);
        }
        return owner.tracker;
    }

    /** Lifecycle owner of a plain activity, held while the activity lives: its lifecycle is the tracker's. */
    private static final class TrackedOwner implements LifecycleOwner {
        ActivityLifecycleTracker tracker;

        @Override
        public Lifecycle getLifecycle() {
            return tracker.getLifecycle();
        }
    }

    // Pay and account: the privacy consent and the exit dialog's log-out.

    /** Whether the player has accepted the privacy agreement. */
    public boolean isConsentGiven() {
        Context context = getActiveContext();
        return context != null && consent.ConsentManager.getInstance(context).hasConsent();
    }

    /** Closes the top activity: the exit dialog's log-out leaves the game without killing its process. */
    public void hidePopup() {
        Activity activity = getTopActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
