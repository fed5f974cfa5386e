/*
 * Runs a single token verification, either through a plugin service connector when the dynamic
 * client is available or by launching the plugin directly. verify stores the callback, activity
 * and token, loads plugin info for the caller's package, fills the shared params map and, on the
 * dynamic path, starts a connector. The connector answers through onStatusChanged, which launches
 * the plugin. notifySuccess or notifyFailed then invokes the callback, reports the outcome and
 * calls reset. sendCommand and checkAbility pick the plugin service or CommandClient from the
 * current availability of the dynamic client.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClient;
import com.vivo.unionsdk.login.LoginStrategy;
import com.vivo.unionsdk.login.PluginServiceConnector;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AuthManager implements LoginStrategy.ResultCallback {
    private String appId;
    private PluginServiceConnector pluginClient;
    private AuthenticCallback callback;
    private Activity activity;
    private String pluginName;
    private String pluginVersion;
    private String token;
    /**
     * Set by verify and cleared only by the task verify posts one second later. A second verify
     * inside that window is dropped even if the first has already finished, and reset does not
     * clear it.
     */
    private boolean inProgress = false;

    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper, and the delayed clear of inProgress runs there.
     */
    private Handler handler = new Handler();

    /**
     * Filled by fillParams on each verify and handed out live by getParams. Entries are
     * overwritten, never removed, so values from an earlier call remain when no plugin info is
     * found.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * Returns null when no connector exists or its remote service is not yet bound, so callers
     * check before each use.
     */
    private ExecuteServiceAIDL getService() {
        if (pluginClient != null && pluginClient.getRemoteService() != null) {
            return pluginClient.getRemoteService();
        } else {
            return null;
        }
    }

    private void fillParams() {
        params.put(StringDecryptor.decrypt(new byte[]{
        }, 188), appId);
        params.put(StringDecoder.decode(new byte[]{
        }, 108), pluginName);
        params.put(StringDecryptor.decrypt(new byte[]{
        }, 5), pluginVersion);
    }

    /**
     * Runs after every success or failure notice. It drops the per-call references and the
     * connector but leaves token, params and inProgress as they are.
     */
    private void reset() {
        activity = null;
        callback = null;
        pluginClient = null;
        UnionSdkManager.getInstance().clearCommandCallback();
        UnionSdkManager.getInstance().clearPayResultHandler();
    }

    public void notifyFailed(int errorCode) {
        LOG.d(StringDecoder.decode(new byte[]{
        }, 152), StringDecoder.decode(new byte[]{
        }, 23) + errorCode);
        if (callback != null) {
            callback.verifyFailed(errorCode);
        }
        ReportHelper.reportEvent(activity, StringDecryptor.decrypt(new byte[]{
        }, 197), String.valueOf(errorCode));
        reset();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * judge if the dynamic sdk is available
     */
    public boolean isDynamicAvailable() {
        return DynamicClient.getInstance().isAvailable();
    }

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static AuthManager instance = new AuthManager();
    }

    @Override
    public void onStatusChanged(int result) {
        // A nonzero result drops the connector, so getService returns null and later service-side
        // commands are skipped. The plugin is launched in both cases.
        if (result != 0) {
            pluginClient = null;
        }

        PluginLauncher.create(callback, activity, token, appId, pluginName, pluginVersion).launch();
    }

    /**
     * If no info is registered for the package, pluginName and pluginVersion keep the values an
     * earlier call set, or stay null.
     */
    private void loadPluginInfo(String packageName) {
        CallParams info = SdkInfoManager.getInstance().getInfoByPackage(packageName);
        if (info != null) {
            pluginName = info.getId();
            pluginVersion = info.appVersion;
        }
    }

    public void verify(AuthenticCallback callback, Activity activity, String token) {
        // Calls rejected here never reach the callback, so the caller gets no answer for them.
        if (inProgress) {
            return;
        }
        LOG.d(StringDecryptor.decrypt(new byte[]{
        }, 105), StringDecryptor.decrypt(new byte[]{
        }, 137) + activity.getPackageName());
        // The flag clears after 1000 ms whether or not verification has completed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inProgress = false;
            }
        }, 1000);
        inProgress = true;
        this.callback = callback;
        this.activity = activity;
        this.token = token;
        // This must run before fillParams, which copies pluginName and pluginVersion into params.
        loadPluginInfo(activity.getPackageName());
        fillParams();
        ReportHelper.reportEvent(this.activity, StringDecoder.decode(new byte[]{
        }, 191));
        // On the dynamic path this starts a connector whose onStatusChanged launches the plugin
        // later. Otherwise pluginClient stays null and the launch happens right below.
        initPluginClient(activity);
        if (pluginClient == null) {
            PluginLauncher.create(callback, activity, token, appId, pluginName, pluginVersion).launch();
        }
    }

    /**
     * With no bound service the command is dropped without any callback, and a RemoteException is
     * only logged.
     */
    private void sendToService(String pkgName, BaseCommand cmd) {
        try {
            if (getService() != null)
                getService().doCommand(cmd.getCommandKey(), cmd.getJsonArg(), pkgName, 4771);
        } catch (RemoteException e) {
            LOG.i(StringDecoder.decode(new byte[]{
            }, 162), StringDecryptor.decrypt(new byte[]{
            }, 12), e);
        }
    }

    /**
     * Returns false both when no service is bound and when the remote call throws, so callers
     * cannot tell those cases from a real negative answer.
     */
    private boolean checkAbilityOnService(String pkgName) {
        if (getService() != null) {
            try {
                return getService().checkApkAbility(pkgName, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void notifySuccess() {
        LOG.d(StringDecoder.decode(new byte[]{
        }, 46), StringDecoder.decode(new byte[]{
        }, 105));
        if (callback != null) {
            callback.verifyOk();
        }
        ReportHelper.reportEvent(activity, StringDecryptor.decrypt(new byte[]{
        }, 236));
        reset();
    }

    /**
     * Reads the installed version code of the dynamic package and passes it to the connector, with
     * this object as the status callback.
     */
    private void initPluginClient(Context context) {
        //1. check dynamic availability
        if (isDynamicAvailable()) {
            String dynamicPackage = StringDecryptor.decrypt(new byte[]{
            }, 62);
            int verCode = Helpers.getAppVersionCode(context, dynamicPackage);
            pluginClient = new PluginServiceConnector(context, StringDecoder.decode(new byte[]{
            }, 65), 1, verCode, this);
            pluginClient.start();
            CommandClient.getInstance().init(context);
        } else {
            pluginClient = null;
        }
    }

    /**
     * send command to dynamic plugin, or to the server when it is unavailable
     */
    public void sendCommand(String pkgName, BaseCommand cmd) {
        // The route is decided per call from current availability, not from whether verify created
        // a connector.
        if (isDynamicAvailable()) {
            sendToService(pkgName, cmd);
        } else {
            CommandClient.getInstance().sendCommandToServer(pkgName, cmd);
        }
    }

    public boolean checkAbility(String pkgName) {
        if (isDynamicAvailable()) {
            return checkAbilityOnService(pkgName);
        } else {
            return CommandClient.getInstance().checkApkAbility(pkgName);
        }
    }
}
