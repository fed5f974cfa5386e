/*
 * The analytics calls a host forwards: SDK start, the application and activity lifecycle up to
 * pause, events with string parameters, and crash uploads whose parameters are objects.
 */
package app.dispatch.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;

/** The analytics service: events, crash uploads and the lifecycle it follows. */
public interface AnalyticsService {
    void initSdk();

    void attachBaseContext(Application application, Context base);

    void init(Context context);

    void onAppCreate(Application application);

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    /**
     * Parameters here are strings only, unlike uploadCrash's object values.
     */
    void trackEvent(Context context, String eventName, HashMap<String, String> params);

    void uploadCrash(String eventName, HashMap<String, Object> params);
}
