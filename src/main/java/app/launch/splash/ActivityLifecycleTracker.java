/*
 * Connects a host activity's lifecycle callbacks to a LifecycleRegistry, to ActivityReporter and
 * to the splash overlay and resume-ad helpers. It also gathers deeplink parameters from the
 * launching intent for AdManager. On create it shows the overlay. On resume and on a new intent it
 * re-reads deeplink data. The host must call the event methods in the activity's own order so the
 * registry's state follows the real activity.
 */
package app.launch.splash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Set;

import app.launch.ads.display.ResumeAdController;
import app.splash.overlay.SplashOverlayConfig;
import app.launch.core.sdk.report.ActivityReporter;
import app.stats.report.StatsLogger;
import app.util3.LogUtil;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ActivityLifecycleTracker {

    /**
     * Built for the owner given to the constructor, and returned as that owner's Lifecycle by
     * getLifecycle.
     */
    public LifecycleRegistry lifecycleRegistry;
    public ActivityLifecycleTracker(LifecycleOwner owner) {
        lifecycleRegistry = new LifecycleRegistry(owner);
    }

    /**
     * Collects intent extras and URI query parameters into one string map, only for intents aimed
     * at the configured target class. It stops early, sending nothing, if the intent, its
     * component or its extras is null, so query parameters are also ignored when there are no
     * extras.
     */
    public final void handleDeeplink(Intent intent){
        if(intent==null){
            return;
        }
        ComponentName cmp = intent.getComponent();
        if(cmp==null){
            return;
        }
        String className = cmp.getClassName();
        String mainCls = SplashOverlayConfig.getInstance().getTargetClassName();
        // This is a substring match, so any class name that contains the target name passes.
        if(!className.contains(mainCls)){
            return;
        }
        Bundle extras = intent.getExtras();
        if(extras==null){
            return;
        }
        HashMap<String,String> deeplinkParams = new HashMap<>();
        Set<String> keys = extras.keySet();
        for(String key : keys){
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{},47),
                    StringDecryptor.decryptString(new byte[]{},219)+key
                    +StringDecoder.decode(new byte[]{},1)+extras.get(key));
            Object extraValue = extras.get(key);
            // Extras whose value is null are skipped rather than stored as the text "null".
            if(extraValue==null){
                continue;
            }
            if(extraValue instanceof String){
                String stringValue = extras.getString(key);
                deeplinkParams.put(key,stringValue);
            }
            else if(extraValue instanceof Long){
                long longValue = extras.getLong(key);
                deeplinkParams.put(key, String.valueOf(longValue));
            }
            else if(extraValue instanceof Integer){
                int intValue = extras.getInt(key);
                deeplinkParams.put(key, String.valueOf(intValue));
            }
            else if(extraValue instanceof Boolean){
                boolean boolValue = extras.getBoolean(key);
                deeplinkParams.put(key, String.valueOf(boolValue));
            }
            else {
                String stringValue = String.valueOf(extras.get(key));
                deeplinkParams.put(key, stringValue);
            }
        }
        Uri intentData = intent.getData();
        if(intentData!=null) {
            Set<String> qparams = intentData.getQueryParameterNames();
            for(String name : qparams){
                String value = intentData.getQueryParameter(name);
                // Query parameters are added after the extras, so a shared key takes the query
                // value: an extra "id"=5 plus "?id=7" leaves "id" as "7".
                deeplinkParams.put(name,value);
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{},109),
                        StringDecoder.decode(new byte[]{},67)+name
                        +StringDecryptor.decryptString(new byte[]{},47)+value);
            }
        }
        // The map reaches AdManager only when it is non-empty, so an earlier map is not replaced
        // by an empty one.
        if(deeplinkParams.size()>0) {
            AdManager.getInstance().setDeeplinkParams(deeplinkParams);
        }
    }

    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Reports the new intent and parses it directly, because the activity's own getIntent may
     * still hold the original launch intent.
     */
    public void onNewIntent(Activity activity,Intent intent){
        ActivityReporter.onNewIntent(activity,intent);
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{},150),
                StringDecoder.decode(new byte[]{},94)+intent);
        handleDeeplink(intent);
    }

    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onReleased() {
        // intentionally empty
    }

    /**
     * Shows the resume ad only when onresume is true and the hide flag is not 1. Any other flag
     * value, such as 0 or 2, lets the ad show.
     */
    public void maybeShowAd(boolean onresume){
        int hide = AdManager.getInstance().getHideAdFlag();
        if(onresume && hide!=1){
            ResumeAdController.getInstance().tryShowOnResume();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState, Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ActivityReporter.onCreate(activity);
        // Reports a fixed level of 4 each time an activity is created.
        StatsLogger.reportLevel(4);
        SplashOverlayConfig.getInstance().showOverlay(activity);
    }

    public void onActivityResumed(Activity activity){
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        ActivityReporter.onResume(activity);

        LogUtil.debugTraced(StringDecoder.decode(new byte[]{},122),
                StringDecoder.decode(new byte[]{},112));
        // The held intent is parsed again on every resume, so the same parameters are sent to
        // AdManager each time the activity comes back.
        Intent intent = activity.getIntent();
        handleDeeplink(intent);
    }

    public void onActivityPaused(Activity activity){
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        ActivityReporter.onPause(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityReporter.onActivityResult(activity,requestCode,resultCode,data);
    }

    public void onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{},58),
                StringDecoder.decode(new byte[]{},239));
    }

}
