/*
 * A concrete client that forwards almost every ISdkClient call one-to-one to the UnionSdkManager
 * singleton, filling in BaseSdkClient's empty stubs. initSdk runs the base sequence first and only
 * then initialises UnionSdkManager with the parsed configInfo, skipping that step in a secondary
 * process. Methods it does not override, such as doCall and getVersion, keep the base behaviour.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DefaultSdkClient
        extends BaseSdkClient {
    @Override
    public void cancelVibrate() {
        UnionSdkManager.getInstance().cancelVibrate();
    }

    @Override
    public void exit(Activity activity, VivoExitCallback vivoExitCallback) {
        UnionSdkManager.getInstance().exit(activity, vivoExitCallback);
    }

    /**
     * A no-op that never invokes its callback.
     */
    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
    }

    @Override
    public void gameVibrate(int effectId) {
        UnionSdkManager.getInstance().vibrate(effectId);
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        UnionSdkManager.getInstance().requestRealNameInfo(activity, vivoRealNameInfoCallback);
    }

    @Override
    public CallParams getUserInfo(String packageName) {
        // Looked up in SdkInfoManager by package name rather than through UnionSdkManager.
        return SdkInfoManager.getInstance().getInfoByPackage(packageName);
    }

    @Override
    public void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback sdkInitCallback, InitCallback initCallback) {
        // Must come first, because it throws on a wrong thread or an empty appId before
        // UnionSdkManager is touched, and it sets the isOtherProcess flag read next.
        super.initSdk(context, appId, params, sdkInitCallback, initCallback);
        if (isOtherProcess) {
            LOG.d(StringDecryptor.decryptString(new byte[]{}, 0x31), StringDecoder.decode(new byte[]{}, 0xb9));
        } else {
            // configInfo already holds the params that super.initSdk parsed.
            UnionSdkManager.getInstance().init(context, appId, false, configInfo);
        }
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        UnionSdkManager.getInstance().openSdkFeature(jumpType);
    }

    @Override
    public void login(Activity activity) {
        UnionSdkManager.getInstance().openLoginPage(activity);
    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        UnionSdkManager.getInstance().pay(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override
    public void payNowV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int jumpMode) {
        // jumpMode is passed through unchanged; payV2 and payForGame use separate manager entry
        // points without it.
        UnionSdkManager.getInstance().payWithFlag(activity, vivoPayInfo, vivoPayCallback, jumpMode);
    }

    @Override
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback) {
        UnionSdkManager.getInstance().signPay(activity, signPayInfo, signPayResultCallback);
    }

    @Override
    public void payV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        UnionSdkManager.getInstance().payWithOrder(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        UnionSdkManager.getInstance().payWithHold(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override
    public void queryOrderResult(String transNo) {
        // Maps the query for one transaction number onto the manager's missed-order lookup.
        UnionSdkManager.getInstance().queryMissOrders(transNo);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback vibrateStatusCallback) {
        UnionSdkManager.getInstance().queryVibrateStatus(vibrateStatusCallback);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback vivoPayCallback) {
        UnionSdkManager.getInstance().recharge(activity, vivoRechargeInfo, vivoPayCallback);
    }

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback vivoAccountCallback) {
        UnionSdkManager.getInstance().registerAccountCallback(activity, vivoAccountCallback);
    }

    @Override
    public void registerLoginInfo(Activity activity, String name, String uid, String token, String extra) {
        // Replaces the base version entirely, so the StateDispatcher state is not advanced here.
        UnionSdkManager.getInstance().registerLogin(activity, name, uid, token, extra);
    }

    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler missOrderEventHandler) {
        // Same process guard as initSdk. The other forwarding methods have no guard and still
        // reach UnionSdkManager in a secondary process.
        if (isOtherProcess) {
            return;
        }
        UnionSdkManager.getInstance().registerMissOrderHandler(context, missOrderEventHandler);
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler secretaryHandler) {
        UnionSdkManager.getInstance().registerPaySecretaryListener(context, secretaryHandler);
    }

    @Override
    public void reportOrderComplete(List<String> transNos, boolean isPay) {
        UnionSdkManager.getInstance().reportList(transNos);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo vivoRoleInfo) {
        UnionSdkManager.getInstance().reportRoleInfo(vivoRoleInfo);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback vivoCommunityCallback) {
        UnionSdkManager.getInstance().requestCommunity(vivoCommunityCallback);
    }

    @Override
    public void reset() {
        // reset is mapped onto releasing the manager.
        UnionSdkManager.getInstance().release();
    }

    @Override
    public void sendCommand(Context context, String api, String params, VivoCallback callback) {
        // api and params are forwarded as raw strings for the manager to interpret.
        UnionSdkManager.getInstance().callUnionApi(context, api, params, callback);
    }

    @Override
    public void showCoolLight(int level) {
        UnionSdkManager.getInstance().showCoolLight(level);
    }
}
