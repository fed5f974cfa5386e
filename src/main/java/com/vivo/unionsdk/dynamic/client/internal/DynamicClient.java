/*
 * Answers questions about the downloaded plugin client from the record that PluginManager keeps.
 * isAvailable and getModulePackage read that record again on every call, while isRunning only asks
 * Helpers whether this code is running as a plugin.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

import com.vivo.unionsdk.SdkEnvironment;
import com.vivo.unionsdk.module.update.PluginManager;
import com.vivo.unionsdk.module.update.VersionInfo;
import com.vivo.unionsdk.utils.Helpers;

/**
 * The downloaded plugin client: whether one is installed and ready, and whether this code runs in it.
 */
public final class DynamicClient {
    private static final DynamicClient INSTANCE = new DynamicClient();

    private DynamicClient() {
    }

    public static DynamicClient getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when SdkEnvironment has no context yet, or when PluginManager has no readable
     * record.
     */
    private VersionInfo installed() {
        Context context = SdkEnvironment.getContext();
        return context == null ? null : PluginManager.getInstance(context).getVersionInfo();
    }

    public boolean isAvailable() {
        VersionInfo info = installed();
        // A record alone is not enough: the plugin also has to be marked enabled.
        return info != null && info.enabled;
    }

    public boolean isRunning() {
        return Helpers.isDynamicEnv();
    }

    public String getModulePackage() {
        VersionInfo info = installed();
        // Returns "" when nothing is installed, so callers never get null.
        return info == null ? "" : info.name;
    }
}
