/*
 * Starts the vivo union SDK from a pay plugin that reports pay type 107. onCreate works only in
 * the main process, and only when the secondary config from SdkManager does not hold one
 * particular value. It then initialises VivoUnionSDK, starts a background wait for a top activity,
 * applies the privacy agreement for a valid account, registers the missing-order handler and
 * finally calls onInitFinish. Either early return skips onInitFinish.
 */
package com.app.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sdk.pay.plugin.PayPluginBase;
import com.vivo.unionsdk.open.VivoUnionSDK;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.hook.instrumentation.ActivityHook;
import app.account.vivo.VivoAccountManager;
import app.splash.overlay.XmlValueMap;
import app.stats.report.SdkManager;
import app.task.TaskExecutor;
import app.ui.dialog2.PayManager;
import app.util3.LogUtil;
import app.util3.ProcessUtils;

public class AppStartup extends PayPluginBase {

    @Override
    public void attachBaseContext(Application application, Context baseContext) {
        // Only logs, so nothing is set up before the application's onCreate.
        LogUtil.debugTraced(StringDecryptor.decryptString(
            new byte[]{},
            51
        ), StringDecryptor.decryptString(new byte[]{}, 49));
    }

    @Override
    public int getPayType() {
        return 107;
    }

    @Override
    public void onCreate(Application application) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 76), StringDecryptor.decryptString(new byte[]{}, 174));
        // Other processes return here, so the SDK and handlers are set up only in the main
        // process.
        if (!ProcessUtils.isMainProcess(application.getApplicationContext())) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 189), StringDecoder.decode(new byte[]{}, 200));
            return;
        }
        XmlValueMap configMap = SdkManager.getSharedInstance().getSecondaryConfig();
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 246),
                StringDecryptor.decryptString(new byte[]{}, 225) + String.valueOf(configMap));
        if (configMap != null) {
            String strType = configMap.get(StringDecryptor.decryptString(new byte[]{}, 55), StringDecryptor.decryptString(new byte[]{}, 115));
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 175), StringDecryptor.decryptString(new byte[]{}, 189) + strType);
            // A matching config value stops startup before the SDK is initialised. A null config
            // or any other value lets startup continue.
            if (StringDecoder.decode(new byte[]{}, 205).equals(strType)) {
                return;
            }
        }
        // the union SDK starts here, on the main thread, with the app id that the vivo channel pays with
        VivoUnionSDK.initSdk(application, PayManager.getPayManager()
                .getConfigValue(StringDecryptor.decryptString(new byte[]{}, 115)), false);
        // Returns at once, and the activity hook is installed later on a TaskExecutor thread.
        waitForActivity();
        // The privacy agreement is applied only for a valid account, but the missing-order handler
        // is registered on every path that reaches this point.
        if (VivoAccountManager.getInstance().isAccountValid()) {
            VivoAccountManager.getInstance().applyPrivacyAgreement(application);
        }
        VivoAccountManager.getInstance().registerMissOrderHandler(application);
        onInitFinish();
    }

    public final void waitForActivity() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Poll until a top activity exists, then hand it to the hook
                while (true) {
                    Activity topActivity = SdkManager.getSharedInstance().getTopActivity();
                    if (topActivity != null) {
                        ActivityHook.scheduleInstall(topActivity);
                        return;
                    }
                    try {
                        // Sleeps 10 ms between checks with no time limit. An interrupt is
                        // swallowed, so the task ends only once getTopActivity returns an
                        // activity.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
    }
}
