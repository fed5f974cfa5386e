/*
 * Runs login by choosing between a plugin service connector and a legacy client, based on the SDK
 * type and the installed version of a package, and tracks a numeric status. login starts the
 * process. beginLogin picks and starts a strategy, which reports back through onStatusChanged.
 * setStatus passes each reported status to UnionSdkManager and to event reporting. A nonzero
 * result from the strategy drops it and starts PluginSupportChecker.
 */
package com.vivo.unionsdk.login;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.ResourceLookup;
import com.vivo.unionsdk.auth.PluginSupportChecker;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.check.DynamicEnvChecker;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 登录流程
 */
public class LoginController implements LoginStrategy.ResultCallback {
    private String appKey;
    private Context appContext;
    private int sdkType;
    private boolean useNewSdk = false;
    private LoginStrategy strategy;
    /**
     * Starts at 1 and is 2 while a login runs. beginLogin(false) sets 5, and other values come
     * from the strategy.
     */
    private int status = 1;

    public LoginController(Context context, String appKey, int sdkType) {
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
        this.sdkType = sdkType;
    }

    public int getStatus() {
        return status;
    }

    public LoginStrategy getStrategy() {
        return strategy;
    }

    /**
     * 用户调用时，才启动
     */
    public void login() {
        // Only status 2 blocks a repeat, so a new login is allowed after any result.
        if (status == 2) {
            LOG.w(StringDecryptor.decrypt(new byte[]{}, 0), StringDecryptor.decrypt(new byte[]{}, 167));
            return;
        }

        // Set directly rather than through setStatus, so this status is neither reported nor
        // passed to UnionSdkManager.
        status = 2;
        beginLogin(true);
    }

    private void setStatus(int status) {
        this.status = status;
        UnionSdkManager.getInstance().onInitResult(this.status);//通知游戏状态更新
        // Statuses 3 and 4 show a toast only where the device check fails.
        if (status == 3 || status == 4) {
            if (!Helpers.isVivoMobile()) {
                Toast.makeText(appContext, ResourceLookup.getString(StringDecryptor.decrypt(new byte[]{}, 231)), Toast.LENGTH_SHORT).show();
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(new byte[]{}, 30), StringDecryptor.decrypt(new byte[]{}, 21));
        String statusValue = Integer.valueOf(this.status).toString();
        params.put(StringDecryptor.decrypt(new byte[]{}, 84), statusValue);

        //上报相关SDK的信息
        ReportHelper.reportWithPackage(params, appContext, sdkType, appContext.getPackageName(), null);
    }

    public void beginLogin(boolean needLogin) {
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 15), StringDecryptor.decrypt(new byte[]{}, 239) + needLogin);
        if (!needLogin) {
            //未选择继续登录时
            setStatus(5);
            return;
        }

        //尝试取消
        if (strategy != null) {
            // beginLogin can run again while a strategy exists, so the old one is cancelled before
            // the field is replaced.
            strategy.cancel();
        }

        //检测接入端的SDK内容
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 240));
        // A negative version code selects the legacy client. Otherwise type 0 needs at least 9,
        // type 2 needs at least 600, and any other type uses the service. For example, type 2 with
        // version 50 gets the legacy client, while type 0 with 50 gets the service.
        if (versionCode < 0) {
            useNewSdk = false;
        } else if (sdkType == 0) {
            if (versionCode < 9) {
                useNewSdk = false;
            } else {
                useNewSdk = true;
            }
        } else if (sdkType == 2) {
            if (versionCode < 600) {
                useNewSdk = false;
            } else {
                useNewSdk = true;
            }
        } else {
            useNewSdk = true;
        }

        //检测外部版本信息
        if (appContext.getPackageName().equals(StringDecryptor.decrypt(new byte[]{}, 150)) && versionCode < 600) {
            // For this one host package the 600 threshold applies whatever the type, overriding
            // the choice above.
            useNewSdk = false;
        }

        //选择方式
        if (useNewSdk) {
            strategy = new PluginServiceConnector(appContext, appKey, sdkType, versionCode, this);
            DynamicEnvChecker.startWorkerIfDynamic(appContext);
        } else {
            strategy = new LegacySdkClient(appContext, appKey, sdkType, this);
            DynamicEnvChecker.startWorkerIfDynamic(appContext);
        }

        //开启登录
        strategy.start();
    }

    @Override
    public void onStatusChanged(int status) {
        // Zero keeps the strategy. Any other value drops it and starts PluginSupportChecker before
        // the status is recorded.
        if (status != 0) {
            strategy = null;
            PluginSupportChecker.getInstance().start();
        }
        setStatus(status);
    }
}
