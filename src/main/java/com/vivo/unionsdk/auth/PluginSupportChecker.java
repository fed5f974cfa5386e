/*
 * Decides whether login should use the plugin, from a stored preference and a device check, and
 * starts the client connection. init must run before start, because start reads the stored
 * application context, package key and config. start marks the checker initialized, connects
 * SdkClientManager and reports an event. checkSupport reads one of two preference flags depending
 * on the device check. It passes the result through resolveFlag, which on other devices replaces a
 * false answer with the initialized flag.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;

import com.vivo.unionsdk.AccountPrefs;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginSupportChecker {
    private Context appContext;
    /**
     * Set only by start and never cleared.
     */
    private boolean initialized = false;
    private String packageKey;
    private VivoConfigInfo configInfo;

    private PluginSupportChecker() {
    }

    public static PluginSupportChecker getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, String packageKey, VivoConfigInfo configInfo) {
        this.appContext = context.getApplicationContext();
        this.packageKey = packageKey;
        this.configInfo = configInfo;
    }

    public void start() {
        initialized = true;
        LOG.d(StringDecoder.decode(new byte[]{
        }, 34), StringDecoder.decode(new byte[]{
        }, 185));
        SdkClientManager.getInstance().connect(appContext, packageKey, configInfo);
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(new byte[]{
        }, 23), StringDecoder.decode(new byte[]{
        }, 76));
        ReportHelper.reportWithPackage(params, appContext, 1, appContext.getPackageName(), null);
    }

    /**
     * Only a false input on a device where the check fails is replaced. For example, false becomes
     * true once start has run, while true passes through unchanged on any device.
     */
    public boolean resolveFlag(boolean needLogin) {
        if (!Helpers.isVivoMobile()) {
            if (!needLogin) {
                return initialized;
            }
        }
        return needLogin;
    }

    public static class InstanceHolder {
        public static PluginSupportChecker instance = new PluginSupportChecker();
    }

    public boolean checkSupport(Context context, int type) {
        boolean pluginSupport;
        if (Helpers.isVivoMobile()) {
            pluginSupport = AccountPrefs.getInstance(context).getBoolean(StringDecoder.decode(new byte[]{
            }, 80));
        } else {
            // Off the device the stored flag is inverted, so a false preference means the plugin
            // is supported.
            pluginSupport = !AccountPrefs.getInstance(context).getBoolean(StringDecoder.decode(new byte[]{
            }, 52));
        }
        LOG.d(StringDecoder.decode(new byte[]{
        }, 63), StringDecryptor.decrypt(new byte[]{
        }, 81) + Helpers.isVivoMobile() + StringDecoder.decode(new byte[]{
        }, 19) + pluginSupport);
        //类型2始终不使用插件
        if (type == 2) {
            return false;
        }

        return PluginSupportChecker.getInstance().resolveFlag(pluginSupport);
    }
}
