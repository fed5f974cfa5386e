/*
 * Supplies a fixed table from service interface class to implementations, built once when the
 * class loads. Each of the six keys holds a SparseArray with a single implementation at index 0,
 * and getServices gives every caller that same table.
 */
package com.services;

import android.util.SparseArray;

import java.util.HashMap;

import app.sdk.core.service.registry.ServiceMapProvider;
import app.sdk.core.service.registry.ad.AdCore;
import app.ads.splash.SdkServiceImpl;
import app.analytics.AnalyticsServiceImpl;
import app.dispatch.lifecycle.LifecycleService;
import app.dispatch.service.AnalyticsService;
import app.service.ServiceCallback;
import app.service.impl.ListenerServiceImpl;
import app.ui.dialog2.PayServiceImpl;
import app.ui.dispatch.service.module.lifecycle.LifecycleListener;

public final class ServiceRegistry implements ServiceMapProvider
{

    /**
     * Keyed by interface class. The int index inside each SparseArray selects an implementation,
     * and only index 0 is filled.
     */
    private static final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    static {
        final SparseArray<Object> impls = new SparseArray<>();
        impls.put(0, new SdkServiceImpl());
        services.put(AdCore.class, impls);
        final SparseArray<Object> analytics = new SparseArray<>();
        analytics.put(0, new AnalyticsServiceImpl());
        services.put(AnalyticsService.class, analytics);
        final SparseArray<Object> lifecycle = new SparseArray<>();
        lifecycle.put(0, new app.events.ResponseHandler());
        services.put(LifecycleService.class, lifecycle);
        final SparseArray<Object> pay = new SparseArray<>();
        pay.put(0, new PayServiceImpl());
        services.put(LifecycleListener.class, pay);
        final SparseArray<Object> account = new SparseArray<>();
        account.put(0, new ListenerServiceImpl());
        services.put(ServiceCallback.class, account);
        // This key is a second AnalyticsService type from another package, so it does not collide
        // with the AnalyticsService entry above.
        final SparseArray<Object> appLifecycle = new SparseArray<>();
        appLifecycle.put(0, new app.lifecycle.service.AppLifecycleServiceImpl());
        services.put(app.core.sdk.base.service.api.AnalyticsService.class, appLifecycle);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        // Returns the shared static map itself, so any change one caller makes is seen by every
        // other caller.
        return ServiceRegistry.services;
    }
}
