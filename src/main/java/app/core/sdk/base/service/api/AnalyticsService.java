/*
 * Callbacks a host forwards to a service when the application attaches its base context and is
 * created, and when each activity is created, resumed, paused and destroyed, along with onLaunch
 * and init.
 */
package app.core.sdk.base.service.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** A service that follows the application and activity lifecycle. */
public interface AnalyticsService {
    void onLaunch();

    void attachBaseContext(Application application, Context context);

    void init(Context context);

    void onApplicationCreated(Application application);

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
