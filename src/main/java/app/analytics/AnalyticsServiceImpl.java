/*
 * Forwards the AnalyticsService contract to the EventDispatcher singleton. Each method passes its
 * arguments straight to the matching dispatcher call and keeps no state of its own. Application
 * start-up, activity lifecycle, event tracking and crash uploads all reach the same instance
 * through getInstance().
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sollatix.dispatch.EventDispatcher;
import com.razerdp.annotations.modules.ServiceImpl;

import java.util.HashMap;

import app.dispatch.service.AnalyticsService;

@ServiceImpl
public class AnalyticsServiceImpl implements AnalyticsService {

    /**
     * The instance is fetched and discarded, so initSdk relies only on getting the singleton; init
     * below reaches that same instance with a Context.
     */
    @Override
    public void initSdk() {
        // 初始化分析相关的sdk
        EventDispatcher.getInstance();
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        EventDispatcher.getInstance().applicationAttachBaseContext(application, base);
    }

    /**
     * The params map is handed over as is, with no copy or null check here.
     */
    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> params) {
        EventDispatcher.getInstance().event(context, eventName, params);
    }

    @Override
    public void init(Context context) {
        EventDispatcher.getInstance().init(context);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        EventDispatcher.getInstance().activityOnCreate(activity);
    }

    /**
     * Crash data takes the same path as ordinary events, through the one dispatcher instance.
     */
    @Override
    public void uploadCrash(String eventName, HashMap<String, Object> params) {
        EventDispatcher.getInstance().crashUpload(eventName, params);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventDispatcher.getInstance().activityOnPause(activity);
    }

    @Override
    public void onAppCreate(Application application) {
        EventDispatcher.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventDispatcher.getInstance().activityOnResume(activity);
    }
}
