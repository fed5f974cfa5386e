package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.client2.RealNameQuery;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;

/**
 * The union SDK as the game sees it. {@link #initSdk} loads a client; every other call goes to the
 * client through a proxy that queues it until the client has finished its init.
 */
public final class VivoUnionSDK {

    private VivoUnionSDK() {
    }

    private static ISdkClient client() {
        return SdkClientManager.getInstance().getProxyClient();
    }

    /**
     * Starts the SDK; call once from the application's onCreate, on the main thread. The game asks for
     * the privacy agreement itself (see {@link #onPrivacyAgreed}), so the SDK's own gate is passed.
     * When the SDK refuses to start (its integration check fails) the game goes on without it: the
     * calls made on this facade then wait for a client that never comes.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        LOG.DEBUG = debug;
        VivoConfigInfo configInfo = new VivoConfigInfo();
        configInfo.setPassPrivacy(true);
        try {
            SdkClientManager.getInstance().initSdk(context, appId, configInfo);
        } catch (RuntimeException e) {
            LOG.e("VivoUnionSDK", "the union SDK did not start", e);
        }
    }

    public static void onPrivacyAgreed(Context context) {
        client().onPrivacyAgreed(context);
    }

    public static void login(Activity activity) {
        client().login(activity);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        client().registerAccountCallback(activity, callback);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        client().payV2(activity, payInfo, callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        client().registerOrderResultEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String transNo) {
        client().queryOrderResult(transNo);
    }

    public static void reportOrderComplete(List<String> transNos, boolean isPay) {
        client().reportOrderComplete(transNos, isPay);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        RealNameQuery.queryRealName(activity, callback);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        client().reportRoleInfo(roleInfo);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        client().exit(activity, callback);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        client().getChannelInfo(callback);
    }
}
