package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * Prepares the host before a client finishes its init, then runs the rest of the init. A client
 * built into the app needs nothing prepared; a plugin client's activity hooks come with the plugin.
 */
public final class HookInstaller {

    private HookInstaller() {
    }

    public static void install(Context context, String pluginConfig, SafetyTask onInstalled) {
        if (Helpers.isDynamicEnv()) {
            LOG.w("HookInstaller", "plugin client started without its hooks, config " + pluginConfig);
        }
        ThreadUtils.runOnUiThread(onInstalled);
    }
}
