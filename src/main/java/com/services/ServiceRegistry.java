package com.services;

import android.util.SparseArray;

import java.util.HashMap;

import app.sdk.core.service.registry.ServiceMapProvider;
import app.sdk.core.service.registry.ad.AdCore;
import app.ads.splash.SdkServiceImpl;

public final class ServiceRegistry implements ServiceMapProvider
{

    private static final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    static {
        final SparseArray<Object> impls = new SparseArray<>();
        impls.put(0, new SdkServiceImpl());
        services.put(AdCore.class, impls);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return ServiceRegistry.services;
    }
}
