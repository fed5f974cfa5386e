/*
 * Starts the SDK through ResponseHandler and the services that ServiceRegistry declares, and
 * forwards lifecycle events to them. The service map is built once per process and keyed by
 * interface, each entry a SparseArray of implementations that services() turns into a list. In
 * attachBaseContext and onCreate, ResponseHandler is called before any service, then the four
 * service kinds follow in a fixed order. onCreate then inits every AdCore, registers the activity
 * callbacks and ends with ResponseHandler.initialize. Activity created, resumed, paused and
 * destroyed events reach the services; started, stopped and save-state events are dropped.
 */
package com.jh.zpfkjl.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.services.ServiceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics2.AnalyticsManager;
import app.core.sdk.base.service.api.AnalyticsService;
import app.core.sdk.base.service.channel.AdChannel;
import app.dispatch.lifecycle.LifecycleService;
import app.sdk.core.common.services.AdRegistry;
import app.sdk.core.service.registry.ad.AdCore;
import app.stats.report.HttpResponse;
import app.stats.report.ResponseHandler;
import app.ui.dispatch.service.module.lifecycle.LifecycleListener;
import app.util3.LogUtil;

/**
 * The game's Application: it starts the SDK ({@link ResponseHandler}) and the services that
 * {@link ServiceRegistry} declares, handing each the application and activity lifecycle its interface takes.
 * Setting: the system property {@code sdk.logging} turns the SDK's logging on.
 */
public class GameApplication extends Application {
    private static final String TAG = "GameApplication";
    /**
     * Built when the class loads, before attachBaseContext runs; nothing here adds to it, so the
     * set of services is fixed for the life of the process.
     */
    private static final HashMap<Class, SparseArray<Object>> services = new ServiceRegistry().getServices();

    /** The registered services of one interface. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> services(Class<T> type) {
        // A fresh list on each call. A type with no entry gives an empty list, so the loops that
        // use it simply do nothing.
        List<T> list = new ArrayList<>();
        SparseArray<Object> impls = services.get(type);
        for (int i = 0; impls != null && i < impls.size(); i++) {
            // The cast is unchecked: a registered object that is not a T fails with
            // ClassCastException only when the caller's loop assigns it.
            list.add((T) impls.valueAt(i));
        }
        return list;
    }

    /** The registered services of one interface, each logged as it gets the lifecycle event. */
    private static <T> List<T> services(Class<T> type, String event) {
        // Logs one line per service before any of them is called, e.g. "Foo <- onCreate".
        List<T> list = services(type);
        for (T service : list) {
            LogUtil.debug(TAG, service.getClass().getSimpleName() + " <- " + event);
        }
        return list;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // the program's own analytics takes the start's analytics slot
        app.registry.AdRegistry.ConfigAnalytics = AnalyticsManager.getInstance();
        // Each service gets its start call (onLaunch, initSdk, onAppStart or onPreInit) directly
        // before its own attachBaseContext.
        LogUtil.debug(TAG, "attachBaseContext -> ResponseHandler");
        ResponseHandler.attachBaseContext(this, base);
        // Order of kinds, kept in every hook below: the core AnalyticsService, the dispatch
        // AnalyticsService, LifecycleService, then LifecycleListener.
        for (AnalyticsService service : services(AnalyticsService.class, "attachBaseContext")) {
            service.onLaunch();
            service.attachBaseContext(this, base);
        }
        for (app.dispatch.service.AnalyticsService service : services(app.dispatch.service.AnalyticsService.class, "attachBaseContext")) {
            service.initSdk();
            service.attachBaseContext(this, base);
        }
        for (LifecycleService service : services(LifecycleService.class, "attachBaseContext")) {
            service.onAppStart();
            service.onAttachBaseContext(this, base);
        }
        for (LifecycleListener service : services(LifecycleListener.class, "attachBaseContext")) {
            service.onPreInit();
            service.attachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate -> ResponseHandler");
        // ResponseHandler's application-create step comes first, but its initialize runs only at
        // the end of onCreate, after every service and the activity callbacks are set up.
        ResponseHandler.onApplicationCreate(this);
        for (AnalyticsService service : services(AnalyticsService.class, "onCreate")) {
            service.onApplicationCreated(this);
            service.init(this);
        }
        for (app.dispatch.service.AnalyticsService service : services(app.dispatch.service.AnalyticsService.class, "onCreate")) {
            // Each dispatch analytics service overwrites this registry slot in turn, so with
            // several registered, the one that comes last in SparseArray key order keeps it.
            AdRegistry.ConfigAnalytics = service;
            service.onAppCreate(this);
            service.init(this);
        }
        for (LifecycleService service : services(LifecycleService.class, "onCreate")) {
            service.onApplicationCreate(this);
            service.init(this);
        }
        // the pay service inits itself with the game's activity (PayManager.activityOnCreate): a pay channel
        // inited with the application would not start its account SDK
        for (LifecycleListener service : services(LifecycleListener.class, "onCreate")) {
            service.onApplicationCreate(this);
        }
        // Every registered AdCore must also be an AdChannel; otherwise this cast throws and the
        // rest of onCreate does not run.
        for (AdCore service : services(AdCore.class, "init")) {
            ((AdChannel) service).init();
        }
        // onCreate runs before any activity of the process is created, so every activity's events
        // reach the services.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The lists are fetched anew for each event, so each event also logs one line per
                // service.
                for (AnalyticsService service : services(AnalyticsService.class, "onActivityCreated")) {
                    service.onActivityCreated(activity);
                }
                for (app.dispatch.service.AnalyticsService service : services(app.dispatch.service.AnalyticsService.class, "onActivityCreated")) {
                    service.onActivityCreated(activity);
                }
                for (LifecycleService service : services(LifecycleService.class, "onActivityCreated")) {
                    service.onActivityCreate(activity);
                }
                for (LifecycleListener service : services(LifecycleListener.class, "onActivityCreated")) {
                    service.onActivityCreate(activity);
                }
            }

            // Started, stopped and save-state events are not forwarded to any service.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (AnalyticsService service : services(AnalyticsService.class, "onActivityResumed")) {
                    service.onActivityResumed(activity);
                }
                for (app.dispatch.service.AnalyticsService service : services(app.dispatch.service.AnalyticsService.class, "onActivityResumed")) {
                    service.onActivityResumed(activity);
                }
                for (LifecycleService service : services(LifecycleService.class, "onActivityResumed")) {
                    service.onActivityResume(activity);
                }
                for (LifecycleListener service : services(LifecycleListener.class, "onActivityResumed")) {
                    service.onActivityResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (AnalyticsService service : services(AnalyticsService.class, "onActivityPaused")) {
                    service.onActivityPaused(activity);
                }
                for (app.dispatch.service.AnalyticsService service : services(app.dispatch.service.AnalyticsService.class, "onActivityPaused")) {
                    service.onActivityPaused(activity);
                }
                for (LifecycleService service : services(LifecycleService.class, "onActivityPaused")) {
                    service.onActivityPause(activity);
                }
                for (LifecycleListener service : services(LifecycleListener.class, "onActivityPaused")) {
                    service.onActivityPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroy goes only to the core AnalyticsService and LifecycleService kinds; the
                // dispatch analytics services and LifecycleListeners get no destroy event.
                for (AnalyticsService service : services(AnalyticsService.class, "onActivityDestroyed")) {
                    service.onActivityDestroyed(activity);
                }
                for (LifecycleService service : services(LifecycleService.class, "onActivityDestroyed")) {
                    service.onActivityDestroy(activity);
                }
            }
        });
        LogUtil.debug(TAG, "ResponseHandler.initialize");
        // Boolean.getBoolean is true only when the system property "sdk.logging" equals "true",
        // ignoring case; when it is unset the value is false. The second argument is always true.
        ResponseHandler.initialize(this, new HttpResponse(Boolean.getBoolean("sdk.logging"), true));
    }
}
