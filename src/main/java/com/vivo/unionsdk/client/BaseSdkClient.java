/*
 * Implements the shared part of ISdkClient. initSdk copies the caller's params into configInfo and
 * checks the environment. Only in the configured process does it then start the environment,
 * channel, cache and auth singletons and install hooks; the hooks' task loads modules and reports
 * that init has finished. StateDispatcher's state moves to 1 after core init and to 2 after
 * modules load, and registerLoginInfo moves it on to 3 and 4. Many methods are empty so that
 * subclasses override only what they support, and isOtherProcess lets them skip work in secondary
 * processes.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.AccountPrefs;
import com.vivo.unionsdk.SdkEnvironment;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.auth.SdkBootstrap;
import com.vivo.unionsdk.auth.state.StateDispatcher;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.dynamic.client.hook.HookInstaller;
import com.vivo.unionsdk.dynamic.client.internal.ClientProvider;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.module.registry.ModuleLoader;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.realname.HandlerFactory;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class BaseSdkClient
        implements ISdkClient {
    /**
     * Filled from the caller's params by initSdk and read by subclasses after super.initSdk
     * returns.
     */
    public VivoConfigInfo configInfo = new VivoConfigInfo();
    /**
     * Assigned only by validateInitEnv, and only to true; nothing here resets it, so a client
     * flagged once stays flagged.
     */
    public boolean isOtherProcess;

    // Requires the main thread and an app id; flags the client when running outside the configured process.
    private boolean validateInitEnv(Context context, String appId, VivoConfigInfo info) {
        // Compares the calling thread's looper with the main looper by identity; a worker thread
        // has a different looper or none, so the call throws.
        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(StringDecryptor
                    .decryptString(new byte[]{}, 0x39));
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException(StringDecryptor
                    .decryptString(new byte[]{}, 0x26));
        }
        // An empty configured process name falls back to the package name, so only the default
        // main process then counts as the right one.
        String processName = info.getProcessName();
        if (TextUtils.isEmpty(processName)) {
            processName = context.getPackageName();
        }
        // -1 is treated as unset and defaulted to 1 on the shared info. initSdk has already passed
        // getAppType to SdkBootstrap.configure, so that call sees the value before this default.
        if (info.getAppType() == -1) {
            info.setAppType(1);
        }
        String currentProcessNameNew = Helpers.getCurrentProcessNameNew(context);
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(new byte[]{}, 0xee))
                .append(processName)
                .append(StringDecoder.decode(new byte[]{}, 0x9b))
                .append(currentProcessNameNew);
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 0x9d), builder.toString());
        // Example: configured "com.example.game" against current "com.example.game:remote"
        // differs, so the flag is set and false is returned.
        if (!processName.equals(currentProcessNameNew)) {
            isOtherProcess = true;
            // initSdk ignores this return value and reads isOtherProcess instead.
            return false;
        }
        return true;
    }

    @Override
    public void cancelVibrate() {
    }

    @Override
    public void doAuthentication(AuthenticCallback callback, Activity activity, String token) {
        AuthManager.getInstance().verify(callback, activity, token);
    }

    @Override
    public void doCall(SdkCall cmd) {
        // The handler is chosen from the command and gets this client back, so it can call other
        // client methods.
        HandlerFactory.create(cmd).handle(this, cmd);
    }

    @Override
    public void gameVibrate(int effectId) {
    }

    @Override
    public void getChannelInfo(ChannelInfoCallback callback) {
        ChannelInfoLoader.getInstance().addCallback(callback);
    }

    @Override
    public String getVersion() {
        return StringDecryptor.decryptString(new byte[]{}, 0xe3);
    }

    @Override
    public void initSdk(final Context context, final String appId, Map<String, String> params, SdkInitCallback sdkInitCallback, InitCallback initCallback) {
        // Parsed before SdkBootstrap.configure so that the privacy flag and app type come from
        // this call's params.
        configInfo.fromMap(params);
        configInfo.setInitCallback(initCallback);
        SdkBootstrap.getInstance().configure(configInfo.isPassPrivacy(), configInfo.getAppType());
        // Throws on a wrong thread or an empty appId, but configInfo and SdkBootstrap have already
        // been updated by then.
        validateInitEnv(context, appId, configInfo);
        // A secondary process returns here without calling sdkInitCallback, so onInitFinished is
        // never raised there.
        if (isOtherProcess) {
            return;
        }
        Wave.init();
        SdkEnvironment.init(context);
        ChannelInfoLoader.getInstance().init(context);
        CacheManager.getInstance().init(context);
        // Runs after CacheManager.init, whose refresh it uses.
        checkDeviceType(context);
        AuthManager.getInstance().setAppId(appId);
        // State 1 marks core init as done before the asynchronous hook stage.
        StateDispatcher.getInstance().setState(1);
        final Map<String, String> moduleParams = params;
        final SdkInitCallback finishCallback = sdkInitCallback;
        // sdkInitCallback must be non-null, since the task calls it without a check.
        HookInstaller.install(context, params.get(StringDecoder.decode(new byte[]{}, 0x4a)), new SafetyTask() {
            @Override
            public void doTask() {
                LOG.d(StringDecryptor.decryptString(new byte[]{}, 0xbd), StringDecoder.decode(new byte[]{}, 0x7e));
                // The module loader gets ClientProvider's client, not this instance.
                ModuleLoader.loadModules(ClientProvider.getClient(), moduleParams);
                // State 2 is set before the callback, so code running in onInitFinished already
                // sees it.
                StateDispatcher.getInstance().setState(2);
                finishCallback.onInitFinished();
            }
        });
    }

    @Override
    public void jumpGameCenter(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 0x3e), StringDecoder.decode(new byte[]{}, 0xd3));
        // The activity's package name goes under two keys here and is also passed directly to
        // jumpToGameCenter.
        params.put(StringDecoder.decode(new byte[]{}, 0xaf), activity.getPackageName());
        params.put(StringDecoder.decode(new byte[]{}, 0x7a), activity.getPackageName());
        params.put(StringDecoder.decode(new byte[]{}, 0xd1), StringDecoder.decode(new byte[]{}, 0x81));
        params.put(StringDecryptor.decryptString(new byte[]{}, 0x4d), StringDecoder.decode(new byte[]{}, 0x42));
        JumpUtils.jumpToGameCenter(activity, StringDecoder.decode(new byte[]{}, 0xa), activity.getPackageName(), params);
    }

    @Override
    public void onCrash(Throwable th) {
        CrashReporter.getInstance().report(th, true);
    }

    @Override
    public void onPrivacyAgreed(Context context) {
        SdkBootstrap.getInstance().reportLaunch(context);
    }

    /**
     * Payment stubs do nothing and never invoke their callbacks unless a subclass overrides them.
     */
    @Override
    public void payForGame(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
    }

    @Override
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback) {
    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
    }

    @Override
    public void registerLoginInfo(Activity activity, String name, String uid, String token, String extra) {
        // Only a state of 2 or lower advances, stepping through 3 before 4. A repeat call, with
        // the state already 4, changes nothing.
        if (StateDispatcher.getInstance().getState() <= 2) {
            StateDispatcher.getInstance().setState(3);
            StateDispatcher.getInstance().setState(4);
        }
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo vivoRoleInfo) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void sendCommand(Context context, String api, String params, VivoCallback callback) {
    }

    @Override
    public void showCoolLight(int level) {
    }

    private void checkDeviceType(Context context) {
        // Picks one of two cache keys according to Helpers' device check; the chosen key is used
        // both to read the cache and to store the result.
        final String deviceType = Helpers.isVivoMobile() ? StringDecoder.decode(new byte[]{}, 0x1f) : StringDecryptor.decryptString(new byte[]{}, 0xe4);
        CacheManager.getInstance().refresh(context.getPackageName(), new CacheManager.RefreshListener() {
            @Override
            public void onRefreshed() {
                // A missing entry reads as "", which makes the stored flag false.
                String value = CacheManager.getInstance().getValue(deviceType, "");
                // Stores true only when the cached value is non-empty and contains either the
                // fixed marker or this device's product name.
                AccountPrefs.getInstance(context).saveBoolean(deviceType, (!TextUtils.isEmpty(value) && (value.contains(StringDecryptor.decryptString(new byte[]{}, 0xd1)) || value.contains(Device.getProductName()))));
            }
        });
    }
}
