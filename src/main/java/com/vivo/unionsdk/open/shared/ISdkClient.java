/*
 * Methods a client implements; IClientPolicy creates the normal and degrade instances,
 * VivoUnionSDK forwards most of its calls to one through SdkClientManager's proxy, and a named
 * SdkCall enters through doCall.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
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
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.List;
import java.util.Map;

/**
 * What a union SDK client does for the game. The default client talks to the service app, the
 * degrade client works without it; the facade's calls reach them through a queueing proxy.
 */
public interface ISdkClient {
    void cancelVibrate();

    void doAuthentication(AuthenticCallback callback, Activity activity, String token);

    /**
     * Reached from SdkCall.call through the proxy; the call's name selects what runs, and its
     * context and callback may be null.
     */
    void doCall(SdkCall call);

    void exit(Activity activity, VivoExitCallback callback);

    void fillRealNameInfo(Activity activity, FillRealNameCallback callback);

    void gameVibrate(int effectId);

    void getChannelInfo(ChannelInfoCallback callback);

    /**
     * The facade's getRealNameInfo goes to RealNameQuery instead, so it does not pass through this
     * method.
     */
    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    CallParams getUserInfo(String packageName);

    String getVersion();

    /**
     * params is a string map such as the one VivoConfigInfo.appendToMap builds; initCallback
     * travels separately because that map leaves it out, and sdkInitCallback is told when this
     * client's init is done.
     */
    void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback sdkInitCallback, InitCallback initCallback);

    void jumpGameCenter(Activity activity);

    /**
     * Takes FORUM or SECRETARY, the only JumpType values.
     */
    void jumpTo(VivoConstants.JumpType jumpType);

    void login(Activity activity);

    void onCrash(Throwable throwable);

    /**
     * Reached from VivoUnionSDK.onPrivacyAgreed, for games that show the privacy agreement
     * themselves.
     */
    void onPrivacyAgreed(Context context);

    void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int channel);

    void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback);

    void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    /**
     * The facade's queryMissOrderResult lands here with the transaction number it was given.
     */
    void queryOrderResult(String transNo);

    void queryVibrateStatus(VibrateStatusCallback callback);

    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);

    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    void registerLoginInfo(Activity activity, String name, String uid, String token, String extra);

    /**
     * Target of the facade's registerMissOrderEventHandler.
     */
    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    void registerSecretaryHandler(Context context, SecretaryHandler handler);

    /**
     * Takes a list so several transaction numbers are confirmed in one call; isPay is passed
     * through from the facade unchanged.
     */
    void reportOrderComplete(List<String> transNos, boolean isPay);

    void reportRoleInfo(VivoRoleInfo roleInfo);

    void requestCommunityInfo(VivoCommunityCallback callback);

    void reset();

    void sendCommand(Context context, String api, String params, VivoCallback callback);

    void showCoolLight(int level);
}
