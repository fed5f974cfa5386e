/*
 * Implements AnalyticsService by forwarding each application and activity lifecycle callback to
 * the AdManager singleton, one call per callback, with no logic of its own.
 */
package app.lifecycle.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import ad.manager.AdManager;
import app.core.sdk.base.service.api.AnalyticsService;

@ServiceImpl
public class AppLifecycleServiceImpl implements AnalyticsService
{
    @Override
    public void onLaunch()
    {
        // Only obtains the singleton, so any setup AdManager.getInstance() does on first access
        // happens at launch. The returned instance is discarded.
        AdManager.getInstance();

    }

    @Override
    public void attachBaseContext(Application application, Context context)
    {
        AdManager.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void init(Context context)
    {
        // The context argument is not passed on, because AdManager.init() takes no parameters.
        AdManager.getInstance().init();
    }

    @Override
    public void onActivityCreated(Activity activity)
    {
        AdManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        AdManager.getInstance().onActivityDestroy(activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        AdManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onApplicationCreated(Application application)
    {
        AdManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        AdManager.getInstance().activityOnResume(activity);
    }

}
