/*
 * Routes Android application and activity lifecycle events to the SdkManager singleton and to
 * optional agents held in static fields of AdRegistry, calling each agent only when it is
 * non-null. attachBaseContext and onApplicationCreate each run at most once, guarded by their own
 * flags; onApplicationCreate also loads a keyword list from an asset and registers callbacks that
 * forward activity create, resume, pause and destroy events. Activity events are ignored until
 * initialize() sets initialized, except that an early resume is kept in pendingActivity and
 * replayed as create plus resume at the end of initialize(). isAllowedActivity skips activities
 * whose class name overlaps a keyword, and startSdk runs either directly from initialize or later
 * from the start gate's finish listener.
 */
package app.stats.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.evtelin.EventTracker;

import app.util3.LogUtil;
import app.util3.ProcessUtils;
import app.util3.AssetUtils;
import app.registry.AdRegistry;
import app.registry.LifecycleBridge;
import app.registry.impl.IconAgent;
import app.registry.impl.PrefStore;
import app.registry.impl.ActivityResultListener;
import app.registry.impl.StartGate;
import app.version.listener.FinishTimer;
import app.log.impl.LogManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHandler {
    // Activity resumed before initialize() ran; replayed once initialization completes.
    public static Activity pendingActivity;
    /**
     * Set by the first initialize call; it makes later initialize calls do nothing and gates the
     * handleCreated, handleResumed, handlePaused and handleDestroyed dispatch.
     */
    public static boolean initialized;
    /**
     * Holds the response from the first initialize call; startSdk reads it to decide whether
     * secondaryAgent is initialized.
     */
    public static HttpResponse response;
    /**
     * Guards onApplicationCreate so its agent calls and callback registration happen only once.
     */
    public static boolean started;
    /**
     * Filled by loadKeywords and null until then; while null, isAllowedActivity lets every class
     * name through.
     */
    public static JSONArray keywords;
    /**
     * Guards attachBaseContext so MultiDex install and agent attach calls happen only once.
     */
    public static boolean attached;


    /**
     * Runs once: stores the response and logging flag, initializes SdkManager and the agents,
     * starts the SDK now or after the start gate finishes, then replays any activity that resumed
     * too early.
     */
    public static void initialize(Context context, @NonNull HttpResponse requestResponse) {
        if (!initialized) {
            response = requestResponse;
            initialized = true;


            if (requestResponse != null) {

                LogManager.getInstance().setForceLog(requestResponse.isLoggingEnabled());
            }

            SdkManager.getSharedInstance().setLoggingEnabled(requestResponse.isLoggingEnabled());
            // The early-resumed activity is handed to SdkManager as its current activity before
            // SdkManager.init runs.
            if (pendingActivity != null) {
                SdkManager.getSharedInstance().setCurrentActivity(pendingActivity);
            }
            SdkManager.getSharedInstance().init();


            IconAgent iconAgent = AdRegistry.primaryAgent;
            if (iconAgent != null) {
                iconAgent.init(context);
            }

            // With a start gate present, startSdk is deferred until the gate's finish listener
            // calls start(context); the listener is added before the gate's init call so it is in
            // place when the gate starts.
            StartGate tenjinRequest = AdRegistry.startGate;
            if (tenjinRequest != null) {
                tenjinRequest.addFinishListener(new FinishTimer() {
                    @Override
                    public void onFinish() {
                        ResponseHandler.start(context);
                    }
                });
                AdRegistry.startGate.init(context);
            } else {

                // Without a start gate, the SDK starts right away, before the remaining agents are
                // initialized.
                startSdk(context);
            }

            iconAgent = AdRegistry.tertiaryAgent;
            if (iconAgent != null) {
                iconAgent.init(context);
            }

            iconAgent = AdRegistry.quaternaryAgent;
            if (iconAgent != null) {
                iconAgent.init(context);
            }

            iconAgent = AdRegistry.quinaryAgent;
            if (iconAgent != null) {
                iconAgent.init(context);
            }

            iconAgent = AdRegistry.prefAgent;
            if (iconAgent != null) {
                iconAgent.init(context);
            }


            // initialized is already true here, so both handlers pass their gate; clearing the
            // field afterwards means the activity is replayed only once.
            if (pendingActivity != null) {
                handleCreated(pendingActivity);
                handleResumed(pendingActivity);
                pendingActivity = null;
            }
        }
    }

    /**
     * Writes a debug log line and then calls EventTracker.touchDebugFlag; the context argument is
     * not used.
     */
    public static void logSdkStart(Context context) {
        String LOG_TAG = StringDecryptor.decryptString(new byte[]{}, 21);
        String message = StringDecoder.decode(new byte[]{}, 133);
        LogUtil.logDebug(LOG_TAG, message);


        EventTracker.touchDebugFlag();
    }

    /**
     * Turns on SdkManager debug mode and logs the start. secondaryAgent is initialized only when a
     * response was stored and reports itself valid, while ConfigAnalytics is initialized whenever
     * it is registered.
     */
    public static void startSdk(Context context) {


        SdkManager.getSharedInstance().setDebugEnabled(true);
        logSdkStart(context);
        if (response != null && response.isValid()) {
            IconAgent iconAgent = AdRegistry.secondaryAgent;
            if (iconAgent != null) {
                iconAgent.init(context);
            }
        }

        IconAgent analyticsRequest = AdRegistry.ConfigAnalytics;
        if (analyticsRequest != null) {
            analyticsRequest.init(context);
        }
    }

    /**
     * MultiDex.install runs first, before SdkManager, the lifecycle bridge or any agent is
     * touched, so classes in secondary dex files can be loaded by those calls.
     */
    public static void attachBaseContext(Application application, Context base) {
        if (attached) {
            return;
        }
        attached = true;

        MultiDex.install(base);

        SdkManager.getSharedInstance().applicationAttachBaseContext(application, base);

        LifecycleBridge.instance.registerLifecycle(application);


        // Every registered agent gets onStart before any of them gets onAttach.
        notifyStart();


        IconAgent iconAgent = AdRegistry.primaryAgent;
        if (iconAgent != null) {
            iconAgent.onAttach(application, base);
        }

        iconAgent = AdRegistry.secondaryAgent;
        if (iconAgent != null) {
            iconAgent.onAttach(application, base);
        }

        iconAgent = AdRegistry.ConfigAnalytics;
        if (iconAgent != null) {
            iconAgent.onAttach(application, base);
        }

        // tertiaryAgent's onAttach and stats level 0 happen only in the main process; the other
        // agents attach in every process.
        if (ProcessUtils.isMainProcess(application)) {
            iconAgent = AdRegistry.tertiaryAgent;
            if (iconAgent != null) {
                iconAgent.onAttach(application, base);
            }

            StatsLogger.reportLevel(0);
        }

        iconAgent = AdRegistry.prefAgent;
        if (iconAgent != null) {
            iconAgent.onAttach(application, base);
        }

        iconAgent = AdRegistry.quinaryAgent;
        if (iconAgent != null) {
            iconAgent.onAttach(application, base);
        }
    }

    /**
     * Logs the application, forwards onCreate to SdkManager and the agents, loads the keywords,
     * then registers the activity callbacks.
     */
    public static void onApplicationCreate(Application application) {
        if (started) {
            return;
        }
        started = true;

        String LOG_TAG = StringDecryptor.decryptString(new byte[]{}, 35);
        String prefix = StringDecryptor.decryptString(new byte[]{}, 108);
        LogUtil.debug(LOG_TAG, prefix + application);


        SdkManager.getSharedInstance().applicationOnCreate(application);


        IconAgent iconAgent = AdRegistry.primaryAgent;
        if (iconAgent != null) {
            iconAgent.onAppCreate(application);
        }


        iconAgent = AdRegistry.secondaryAgent;
        if (iconAgent != null) {
            iconAgent.onAppCreate(application);
        }

        iconAgent = AdRegistry.ConfigAnalytics;

        if (iconAgent != null) {
            iconAgent.onAppCreate(application);
        }


        // Stats level 1 is reported only in the main process, yet tertiaryAgent's onAppCreate
        // below runs in every process, unlike its onAttach.
        if (ProcessUtils.isMainProcess(application)) {
            StatsLogger.reportLevel(1);
        }

        iconAgent = AdRegistry.tertiaryAgent;

        if (iconAgent != null) {
            iconAgent.onAppCreate(application);
        }

        iconAgent = AdRegistry.prefAgent;
        if (iconAgent != null) {
            iconAgent.onAppCreate(application);
        }

        iconAgent = AdRegistry.quinaryAgent;
        if (iconAgent != null) {
            iconAgent.onAppCreate(application);
        }

        iconAgent = AdRegistry.startGate;
        if (iconAgent != null) {
            iconAgent.onAppCreate(application);
        }
        // Keywords are loaded before the callbacks are registered, so the first forwarded activity
        // event is already filtered by them.
        loadKeywords(application);
        // Only created, resumed, paused and destroyed are forwarded; started, stopped and
        // save-state callbacks do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                handleCreated(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                handleResumed(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                handlePaused(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                handleDestroyed(activity);
            }
        });
    }

    /**
     * Does nothing before initialize(); otherwise filters by isAllowedActivity and calls onCreate
     * on SdkManager, then on seven agent slots in a fixed order.
     */
    public static void handleCreated(Activity activity) {
        if (initialized) {
            if (activity != null && isAllowedActivity(activity.getLocalClassName())) {
                SdkManager.getSharedInstance().activityOnCreate(activity);


                IconAgent adRequest = AdRegistry.primaryAgent;
                if (adRequest != null) {
                    adRequest.onCreate(activity);
                }

                adRequest = AdRegistry.secondaryAgent;
                if (adRequest != null) {
                    adRequest.onCreate(activity);
                }

                adRequest = AdRegistry.ConfigAnalytics;
                if (adRequest != null) {
                    adRequest.onCreate(activity);
                }

                adRequest = AdRegistry.tertiaryAgent;
                if (adRequest != null) {
                    adRequest.onCreate(activity);
                }

                adRequest = AdRegistry.prefAgent;
                if (adRequest != null) {
                    adRequest.onCreate(activity);
                }

                adRequest = AdRegistry.quaternaryAgent;
                if (adRequest != null) {
                    adRequest.onCreate(activity);
                }

                adRequest = AdRegistry.quinaryAgent;
                if (adRequest != null) {
                    adRequest.onCreate(activity);
                }
            }
        }
    }

    /**
     * Before initialize(), each resume overwrites pendingActivity, so only the latest one is
     * replayed. Example: A resumes, then B resumes, then initialize runs, and only B gets create
     * and resume.
     */
    public static void handleResumed(Activity activity) {

        if (!initialized) {
            pendingActivity = activity;
            return;
        }
        if (initialized) {
            if (activity != null && isAllowedActivity(activity.getLocalClassName())) {
                SdkManager.getSharedInstance().activityOnResume(activity);
                IconAgent iconAgent = AdRegistry.primaryAgent;
                if (iconAgent != null) {
                    iconAgent.onResume(activity);
                }

                iconAgent = AdRegistry.secondaryAgent;
                if (iconAgent != null) {
                    iconAgent.onResume(activity);
                }

                iconAgent = AdRegistry.ConfigAnalytics;
                if (iconAgent != null) {
                    iconAgent.onResume(activity);
                }

                iconAgent = AdRegistry.tertiaryAgent;
                if (iconAgent != null) {
                    iconAgent.onResume(activity);
                }

                iconAgent = AdRegistry.prefAgent;
                if (iconAgent != null) {
                    iconAgent.onResume(activity);
                }

                iconAgent = AdRegistry.quaternaryAgent;
                if (iconAgent != null) {
                    iconAgent.onResume(activity);
                }

                iconAgent = AdRegistry.quinaryAgent;
                if (iconAgent != null) {
                    iconAgent.onResume(activity);
                }
            }
        }
    }


    // Returns false when the class name matches one of the loaded keywords.
    public static boolean isAllowedActivity(String className) {
        String activity = StringDecoder.decode(new byte[]{}, 126) + className;
        String activity2 = StringDecryptor.decryptString(new byte[]{}, 160);
        LogUtil.logDebug(activity2, activity);
        // An empty class name or a null keyword list skips the loop and the method returns true.
        if (!TextUtils.isEmpty(className) && keywords != null) {
            for (int i = 0; i < keywords.length(); i++) {
                try {
                    // Lowercasing here and on each keyword makes the match case-insensitive.
                    className = className.toLowerCase();
                    String keyword = keywords.getString(i).toLowerCase();
                    if (TextUtils.isEmpty(keyword)) {
                        continue;
                    }
                    // Containment is tested both ways. Example: "ui.MainActivity" becomes
                    // "ui.mainactivity"; keyword "main" is contained in it and returns false, and
                    // so does keyword "com.app.ui.mainactivity", which contains the class name.
                    if (className.contains(keyword) || keyword.contains(className)) {
                        String activity3 = StringDecryptor.decryptString(new byte[]{}, 241);
                        LogUtil.logDebug(activity3, StringDecoder.decode(new byte[]{}, 219) + className);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String activity4 = StringDecoder.decode(new byte[]{}, 142) + className;
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 99), activity4);
        return true;
    }

    /**
     * Unlike the lifecycle handlers, this forwards without checking initialized or the keyword
     * filter, and only prefAgent and tertiaryAgent receive the result after SdkManager.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager.getSharedInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
        PrefStore prefStore = AdRegistry.prefAgent;
        if (prefStore != null) {
            prefStore.onActivityResult(activity, requestCode, resultCode, data);
        }

        ActivityResultListener resultListener = AdRegistry.tertiaryAgent;
        if (resultListener != null) {
            resultListener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Like handleActivityResult, this has no initialized or keyword check; only prefAgent gets the
     * new intent after SdkManager.
     */
    public static void handleNewIntent(Activity activity, Intent intent) {
        SdkManager.getSharedInstance().activityOnNewIntent(activity, intent);

        PrefStore prefStore = AdRegistry.prefAgent;
        if (prefStore != null) {
            prefStore.onNewIntent(intent);
        }
    }

    /**
     * Same gate, filter and agent order as handleCreated, calling onPause instead.
     */
    public static void handlePaused(Activity activity) {
        if (initialized) {
            if (activity != null && isAllowedActivity(activity.getLocalClassName())) {
                SdkManager.getSharedInstance().activityOnPause(activity);


                IconAgent adRequest = AdRegistry.primaryAgent;
                if (adRequest != null) {
                    adRequest.onPause(activity);
                }

                adRequest = AdRegistry.secondaryAgent;
                if (adRequest != null) {
                    adRequest.onPause(activity);
                }

                adRequest = AdRegistry.ConfigAnalytics;
                if (adRequest != null) {
                    adRequest.onPause(activity);
                }

                adRequest = AdRegistry.tertiaryAgent;
                if (adRequest != null) {
                    adRequest.onPause(activity);
                }

                adRequest = AdRegistry.prefAgent;
                if (adRequest != null) {
                    adRequest.onPause(activity);
                }

                adRequest = AdRegistry.quaternaryAgent;
                if (adRequest != null) {
                    adRequest.onPause(activity);
                }

                adRequest = AdRegistry.quinaryAgent;
                if (adRequest != null) {
                    adRequest.onPause(activity);
                }
            }
        }
    }

    /**
     * Has no guard of its own; attachBaseContext calls it once, before the agents' onAttach calls.
     */
    public static void notifyStart() {
        IconAgent adRequest = AdRegistry.primaryAgent;
        if (adRequest != null) {
            adRequest.onStart();
        }

        adRequest = AdRegistry.secondaryAgent;
        if (adRequest != null) {
            adRequest.onStart();
        }

        adRequest = AdRegistry.ConfigAnalytics;
        if (adRequest != null) {
            adRequest.onStart();
        }

        adRequest = AdRegistry.tertiaryAgent;
        if (adRequest != null) {


            adRequest.onStart();
        }

        adRequest = AdRegistry.prefAgent;
        if (adRequest != null) {
            adRequest.onStart();
        }

        adRequest = AdRegistry.quaternaryAgent;
        if (adRequest != null) {
            adRequest.onStart();
        }

        adRequest = AdRegistry.quinaryAgent;
        if (adRequest != null) {
            adRequest.onStart();
        }
    }

    /**
     * No-op; the registered lifecycle callback for started does not call it.
     */
    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStopped(Activity activity) {
    }

    /**
     * Entry point used by the start gate's finish listener in initialize.
     */
    public static void start(Context context) {
        startSdk(context);
    }

    /**
     * Only primaryAgent and secondaryAgent get onDestroy; SdkManager and the other agents are not
     * told.
     */
    public static void handleDestroyed(Activity activity) {
        if (initialized) {
            if (activity != null && isAllowedActivity(activity.getLocalClassName())) {

                IconAgent adRequest = AdRegistry.primaryAgent;
                if (adRequest != null) {
                    adRequest.onDestroy(activity);
                }

                adRequest = AdRegistry.secondaryAgent;
                if (adRequest != null) {
                    adRequest.onDestroy(activity);
                }
            }
        }
    }

    public static void onActivityPrepared(Activity activity) {
    }

    /**
     * keywords is set only when the parsed object has the checked key; a JSON parse failure is
     * printed and leaves keywords as it was, so a null list keeps isAllowedActivity allowing every
     * class.
     */
    public static void loadKeywords(Context context) {
        String loadText = AssetUtils.readAssetText(StringDecryptor.decryptString(new byte[]{}, 241), context);
        try {
            JSONObject jsonObject = new JSONObject(loadText);
            if (jsonObject.has(StringDecryptor.decryptString(new byte[]{}, 241))) {
                keywords = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{}, 113));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
