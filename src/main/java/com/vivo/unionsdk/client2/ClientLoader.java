/*
 * Loads an ISdkClient in the background and hands it to a caller exactly once through
 * ClientCallback. When cached settings allow it, the client comes from a plugin; otherwise it
 * comes from the built-in ClientPolicyImpl. load stores the callback, schedules a 5-second
 * UI-thread timeout that delivers a default client with error type 3, and runs loadClient on a
 * worker thread. Whichever path enters the synchronized block first delivers the client and clears
 * the callback, so the other path then does nothing. Both creation paths also set the client field
 * to the policy's degrade client, which is what getClient returns.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.sdk.plugin.PluginLoader;
import com.vivo.unionsdk.module.update.PluginManager;
import com.vivo.unionsdk.module.update.VersionInfo;
import com.vivo.unionsdk.module.update.request.ModuleUpdater;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ClientLoader {
    private ISdkClient client;
    private ClientCallback callback;

    /**
     * Builds the client from the built-in ClientPolicyImpl. As a side effect it stores that
     * policy's degrade client in the field, then creates the client from the activities collected
     * by SdkClientManager and the requested type.
     */
    private ISdkClient createDefaultClient(Context context, int type) {
        IClientPolicy impl = new ClientPolicyImpl();
        client = impl.createDegradeClient(context);
        SparseArray<ActivityInfo> activities = SdkClientManager.getInstance().collectActivities(context);
        return impl.createClient(context, StringDecryptor.decryptString(new byte[]{}, 43), activities, type);
    }

    /**
     * Returns null when the plugin install fails, which makes loadClient fall back to the default
     * client. Reflection errors are not caught here and propagate to createClientSafely.
     */
    private ISdkClient createPluginClient(Context context, VersionInfo info, int type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (!PluginLoader.install(context, info)) {
            return null;
        }

        ClassLoader classLoader = PluginLoader.createClassLoader(context, info);
        // Loads the class through the plugin's class loader without initializing it, then calls
        // its no-arg constructor. If the class does not implement IClientPolicy, the cast throws,
        // and createClientSafely catches that as a Throwable.
        IClientPolicy impl = (IClientPolicy)Class.forName(StringDecoder.decode(new byte[]{}, 216), false, classLoader).newInstance();
        client = impl.createDegradeClient(context);
        SparseArray<ActivityInfo> activities = SdkClientManager.getInstance().collectActivities(context);
        return impl.createClient(context, StringDecoder.decode(new byte[]{}, 181), activities, type);
    }

    public ISdkClient getClient() {
        return client;
    }

    private void loadClient(Context context, int type) {
        // The value 1 means the plugin path was skipped or no version info was found. It becomes 0
        // after a plugin attempt, or 2 when that attempt returns null.
        int errorType = 1;
        ISdkClient curClient = null;
        boolean enabled = TextUtils.equals(CacheManager.getInstance().getValue(StringDecryptor.decryptString(new byte[]{}, 193), StringDecoder.decode(new byte[]{-65}, 142)), StringDecoder.decode(new byte[]{}, 160));
        // The minimum SDK level comes from the cache, with M (API 23) passed as the default. For
        // example, a cached "26" on an API 24 device skips the plugin path.
        int minVersion = Helpers.stringToInt(CacheManager.getInstance().getValue(StringDecryptor.decryptString(new byte[]{}, 188), String.valueOf(Build.VERSION_CODES.M)), Build.VERSION_CODES.M);
        // 对于第三方才起用插件化功能，对于vivo应用直接使用默认的客户端
        if (Helpers.isThirdApp() && enabled && Build.VERSION.SDK_INT >= minVersion) {
            // 拉取最新配置
            if (!Helpers.isVivoMobile()) {
                ModuleUpdater.requestConfig(context);
            }
            VersionInfo info = PluginManager.getInstance(context).getVersionInfo();
            if (info != null) {
                LOG.d(StringDecryptor.decryptString(new byte[]{}, 34), StringDecryptor.decryptString(new byte[]{}, 202) + info.name);
                // If plugin creation throws, this returns a default client rather than null, so
                // errorType stays 0.
                curClient = createClientSafely(context, info, type);
                errorType = 0;
                if (curClient == null) {
                    errorType = 2;
                }
                StabilityReporter.report(context, errorType, info.name, 1);
            }
        }

        // Still null here when the plugin path was skipped, no version info exists, or the plugin
        // install failed.
        if (curClient == null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 116), StringDecryptor.decryptString(new byte[]{}, 125));
            curClient = createDefaultClient(context, type);
        }

        // Uses the same lock as the timeout task. Clearing the callback guarantees a single
        // delivery whichever side wins.
        synchronized (this) {
            if (callback != null) {
                callback.onClientReady(curClient, errorType);
                callback = null;
            }
        }
    }

    private ISdkClient createClientSafely(Context context, VersionInfo info, int type) {
        try {
            return createPluginClient(context, info, type);
        } catch (Throwable e) {
            CrashReporter.getInstance().report(e, false);
            return createDefaultClient(context, type);
        }
    }

    public void load(final Context context, ClientCallback callback, final int type) {
        // Stored before either task is scheduled, so both tasks see the callback.
        this.callback = callback;
        SafetyTask task = new SafetyTask() {
            @Override
            public void doTask() {
                synchronized (ClientLoader.this) {
                    if (ClientLoader.this.callback != null) {
                        ClientLoader.this.callback.onClientReady(createDefaultClient(context, type), 3);
                        ClientLoader.this.callback = null;
                    }
                }
            }
        };
        // If loading has not delivered a client within 5000 ms, this task delivers a default
        // client with error type 3.
        ThreadUtils.runOnUiThread(5000L, task);
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                loadClient(context, type);
                // Cancels the timeout once loading finishes. If the timeout already ran, the
                // callback was null, so loadClient delivered nothing.
                ThreadUtils.removeFromUiThread(task);
            }
        });
    }
    public interface ClientCallback {
        /**
         * load client result callback
         * @param client ISdkClient
         * @param errorType 0:load client success
         *                  1:load plugin client error ,degrade to default client
         *                  2:create plugin client error ,degrade to default client
         *                  3:load client timeout ,degrade to default client
         */
        void onClientReady(ISdkClient client, int errorType);
    }
}
