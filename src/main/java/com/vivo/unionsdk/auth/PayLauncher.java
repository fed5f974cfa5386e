/*
 * Routes pay and simple-pay requests according to the installed client's version code. Clients
 * that are too old or unsuitable go to a client result page through jumpToPayResult, clients at
 * 600 or above get a jump command, and clients below 600 leave the caller to continue. Each start
 * method calls reset first, then records the flow kind in payType with the activity, order and
 * callback, which dispatchPayRequest and notifyPayCancelled later use. onPayStateChanged and
 * onResume complete the cycle: a non-paused state cancels or replays the stored request, while a
 * paused state defers the replay to onResume.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.login.PluginServiceConnector;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 支付启动器工具类。
 * 负责处理支付相关的跳转逻辑、对老版本的兼容判断以及支付恢复重拉起。
 */
public class PayLauncher {
    /** 流程类型：0 由 startSimplePay 设置，1 由 startPay 设置，2 由 startPayWithFallback 设置，-1 为空闲。 */
    private int payType = -1;

    /**
     * Activity of the current flow. Each start or check method sets it, and dispatchPayRequest and
     * jumpToPayResult only log and return when it is null.
     */
    private Activity activity;

    /** 支付单信息 */
    private VivoPayInfo payInfo;

    /** 支付回调 */
    private VivoPayCallback callback;

    /**
     * Application context from the constructor, used for version lookups, the package name in jump
     * URLs, SdkConfig and toasts.
     */
    private final Context appContext;

    /** startPay 进行中标志（防重入）。 */
    private boolean payInProgress = false;

    /** startPayWithFallback 传入的附加参数。 */
    private int jumpMode = -1;

    /** startSimplePay 进行中标志（防重入）。 */
    private boolean startPending = false;

    /** 是否需要在 onResume 时继续支付流程。 */
    private boolean resumePending = false;

    public PayLauncher(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Clears the per-flow record but leaves resumePending alone, so a deferred resume survives a
     * new start's reset only until the start method clears it itself.
     */
    private void reset() {
        payType = -1;
        payInfo = null;
        callback = null;
        jumpMode = -1;
        activity = null;
        // The in-progress flags are cleared here only when the version lookup returns 0 or less,
        // which the code treats as not installed. With the client installed, a started flow stays
        // locked until a cancel path or resetFlags clears it.
        if (Helpers.getAppVersionCode(appContext, StringDecryptor.decode(new byte[]{}, 61)) <= 0) {
            resetFlags();
        }
    }

    /**
     * True only for an installed client below 600 on a device passing the Helpers.isVivoMobile
     * check. Example: 599 gives true, 600 gives false, and -1 gives false.
     */
    private boolean isVivoLegacyVersion() {
        int vivoVersion = Helpers.getAppVersionCode(appContext, StringDecryptor.decode(new byte[]{}, 107));
        if (vivoVersion < 0) {
            // 未安装视为通过。
            return false;
        }
        return vivoVersion < 600 && Helpers.isVivoMobile();
    }

    /**
     * 重置进行中标志位。
     */
    public void resetFlags() {
        startPending = false;
        payInProgress = false;
    }

    /**
     * 启动免密支付流程。
     *
     * @param activity {@link Activity}
     * @param type 支付类型
     * @return 是否可以继续流程，true可以，false不可以。
     */
    public boolean startSimplePay(Activity activity, int type) {
        LOG.i(StringDecoder.decode(new byte[]{}, 46), StringDecryptor.decode(new byte[]{}, 121) + type + StringDecoder.decode(new byte[]{}, 154) + activity);
        // reset runs before the re-entry check, so even a rejected call drops the previous flow's
        // activity and callback.
        reset();
        resumePending = false;

        // When a simple-pay flow is already pending or the legacy check matches, this returns true
        // without taking over, and the caller proceeds on its own.
        if (startPending || isVivoLegacyVersion()) {
            // 已在进行中或为旧版本，直接返回
            return true;
        }
        startPending = true;
        payType = 0;
        this.activity = activity;

        // 获取包版本号
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 104));
        // Optional cached threshold and switch. When the switch parses as true, devices failing
        // the device check with a version below the threshold are also routed to the result page.
        // A missing or unparsable threshold stays -1, and no non-negative version is below it.
        String magicCodeVal = CacheManager.getInstance().getValue(StringDecoder.decode(new byte[]{}, 196), "");
        boolean forceSimpleCalV2 = Boolean.parseBoolean(CacheManager.getInstance().getValue(StringDecoder.decode(new byte[]{}, 245), ""));
        int forceCalVal = -1;
        if (!TextUtils.isEmpty(magicCodeVal)) {
            try {
                forceCalVal = Integer.parseInt(magicCodeVal);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 177), e);
            }
        }

        // 版本不满足要求时走结果页
        if (versionCode < 0 || type == 0 && versionCode < 9
                || type == 2 && versionCode < 600
                || !Helpers.isVivoMobile() && versionCode < 600
                || !Helpers.isVivoMobile() && versionCode < forceCalVal && forceSimpleCalV2
                ) {
            // && binds tighter than ||, so each line of the condition above is its own case; for
            // example, type 2 with version 550 matches the third. isCancel is true here, so a
            // finishing activity turns this into a cancel callback instead.
            jumpToPayResult(0, true);
            LOG.i(StringDecoder.decode(new byte[]{}, 83), StringDecryptor.decode(new byte[]{}, 42));
            return false;
        }

        // Versions 0 to 599 that pass the checks above fall back to the caller. Example: 300 with
        // type 1 on a device passing the device check.
        if (versionCode < 600) {
            // 旧版本由调用方继续流程。
            return true;
        }

        if (versionCode >= 600) { // 发送跳转命令
            LOG.i(StringDecryptor.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 16));
            // Command 25 is sent, and the false below tells the caller this launcher has taken
            // over the flow.
            sendJumpCommand(activity);
        }
        return false;
    }

    /**
     * 校验版本是否不低于 3370。
     *
     * @param activity {@link Activity}
     * @return true-版本满足要求，false-版本过低。
     */
    public boolean checkVersionForActivity(Activity activity) {
        // Only the activity is stored and payType is not reset, so a result-page jump or cancel
        // here acts on whatever flow was last recorded.
        this.activity = activity;

        // 获取包版本号
        int versionCode = Helpers.getAppVersionCode(activity, StringDecryptor.decode(new byte[]{}, 9));
        if (versionCode < 3370) {
            jumpToPayResult(0, true);
            return false;
        }
        return true;
    }

    /**
     * 检查客户端是否具备对应能力。
     *
     * @return true-支持，false-不支持。
     */
    public boolean hasPayV2Ability() {
        // Delegates to CommandClient.checkApkAbility with a capability key. The V3 and V4 variants
        // differ only in the key passed.
        if (CommandClient.getInstance().checkApkAbility(StringDecoder.decode(new byte[]{}, 219))) {
            return true;
        }
        return false;
    }

    /**
     * 检查客户端是否具备对应能力。
     *
     * @return true-支持，false-不支持。
     */
    public boolean hasPayV3Ability() {
        if (CommandClient.getInstance().checkApkAbility(StringDecryptor.decode(new byte[]{}, 138))) {
            return true;
        }
        return false;
    }

    /**
     * 检查客户端是否具备对应能力。
     *
     * @return true-支持，false-不支持。
     */
    public boolean hasPayV4Ability() {
        if (CommandClient.getInstance().checkApkAbility(StringDecryptor.decode(new byte[]{}, 101))) {
            return true;
        }
        return false;
    }

    public void onResume() {
        LOG.i(StringDecryptor.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 3) + payType + StringDecoder.decode(new byte[]{}, 115) + resumePending);
        // Dispatches only when a paused state change set resumePending. The flag is cleared
        // afterwards either way, so a second resume does nothing.
        if (resumePending) {
            dispatchPayRequest();
        }
        resumePending = false;
    }

    private void sendJumpCommand(Activity activity) {
        // Command type 25 carries no extra payload and is addressed by the activity's own package
        // name.
        JumpCommand outCmd = new JumpCommand(activity, 25, null);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), outCmd);
    }

    /**
     * 根据记录的支付类型继续拉起实际支付逻辑。
     */
    private void dispatchPayRequest() {
        // Replays the request recorded by the start methods: type 0 opens the login page, type 1
        // calls pay, and type 2 calls payWithFlag with the saved jumpMode. Type -1 falls to the
        // default branch and does nothing.
        String from = StringDecryptor.decode(new byte[]{}, 224) + payType;
        LOG.i(StringDecryptor.decode(new byte[]{}, 216), from);
        if (activity == null) {
            LOG.e(StringDecryptor.decode(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 146));
            return;
        }
        switch (payType) {
            case 0:
                UnionSdkManager.getInstance().openLoginPage(activity);
                break;
            case 1:
                UnionSdkManager.getInstance().pay(activity, payInfo, callback);
                break;
            case 2:
                UnionSdkManager.getInstance().payWithFlag(activity, payInfo, callback, jumpMode);
                break;
            default:
                break;
        }
        // Clearing the record means a repeated call finds a null activity and only logs.
        reset();
    }

    /**
     * 启动支付流程。
     *
     * @param payType 支付类型。
     * @return true-由调用方继续流程，false-已在此处理。
     */
    public boolean startPay(Activity activity, VivoPayInfo orderInfo, VivoPayCallback callback, int payType) {
        reset();
        resumePending = false;

        // isOldPayVersion receives the payType parameter, not the field. The field is set to 1
        // below to mark this flow, while the parameter selects the version rules.
        if (payInProgress || isOldPayVersion(payType)) {
            // 已在进行中或为旧版本，直接返回
            return true;
        }
        payInProgress = true;
        this.payType = 1;
        this.activity = activity;
        this.payInfo = orderInfo;
        this.callback = callback;

        // 获取包版本号
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecryptor.decode(new byte[]{}, 125));
        // Same threshold-and-switch pattern as startSimplePay: a missing or unparsable threshold
        // stays -1.
        String magicCodeVal = CacheManager.getInstance().getValue(StringDecryptor.decode(new byte[]{}, 24), "");
        boolean forceTransparentActivity = Boolean.parseBoolean(CacheManager.getInstance().getValue(StringDecoder.decode(new byte[]{}, 143), ""));

        int transparentActivityValue = -1;
        if (!TextUtils.isEmpty(magicCodeVal)) {
            try {
                transparentActivityValue = Integer.parseInt(magicCodeVal);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 81), StringDecryptor.decode(new byte[]{}, 7), e);
            }
        }

        // 订单参数需要的版本不满足时走结果页
        if (orderInfo != null
                && (!TextUtils.isEmpty(orderInfo.getCpOrderNo()) && versionCode < 1800
                || orderInfo.isWithHoldPay() && versionCode < 2110)) {
            // Order options need newer clients: a non-empty CP order number needs 1800 and
            // withhold pay needs 2110. Example: version 2000 with withhold pay is routed to the
            // result page.
            jumpToPayResult(0, true);
            return false;
        }

        if (versionCode < 0 || payType == 0 && versionCode < 9
                || payType == 2 && versionCode < 600
                || !Helpers.isVivoMobile() && versionCode < 600
                || !Helpers.isVivoMobile() && versionCode < transparentActivityValue && forceTransparentActivity
                ) {
            // Same version rules as startSimplePay, keyed on the payType parameter.
            jumpToPayResult(0, true);
            LOG.i(StringDecoder.decode(new byte[]{}, 244), StringDecoder.decode(new byte[]{}, 173));
            return false;
        }

        if (versionCode < 600) {
            LOG.i(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 139));
            // 旧版本由调用方继续流程。
            return true;
        }

        if (versionCode >= 600) { // 发送跳转命令
            LOG.i(StringDecryptor.decode(new byte[]{}, 195), StringDecryptor.decode(new byte[]{}, 32));
            sendJumpCommand(activity);
        }
        return false;
    }

    /**
     * 校验版本是否不低于 4200。
     *
     * @param activity {@link Activity}
     * @return true-版本满足要求，false-版本过低。
     */
    public boolean checkPayVersion(Activity activity) {
        this.activity = activity;
        // A negative code, meaning not installed, is also below 4200 and is routed to the result
        // page.
        int versionCode = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 33));
        if (versionCode < 4200) {
            jumpToPayResult(0, true);
            return false;
        }
        return true;
    }

    private boolean isOldPayVersion(int payType) {
        // 获取包版本号
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecryptor.decode(new byte[]{}, 12));
        // True only for payType 0 on a device passing the device check with an installed client
        // from 9 to 599. Example: 9 gives true, while 8 or 600 give false.
        return versionCode >= 0 && payType == 0 && versionCode < 600 && versionCode >= 9 && Helpers.isVivoMobile();
    }


    /**
     * 判断版本是否不低于 5320。
     */
    public boolean supportsNewPayFlow(Context context) {
        int versionCode = Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 36));

        if (versionCode >= 5320) {
            return true;
        }
        return false;
    }

    /**
     * 版本不满足要求且存在栈顶 Activity 时，跳转客户端页面处理支付。
     *
     * @param activity
     * @param orderInfo
     * @param callback
     * @param jumpMode
     * @param payType
     * @param isToNumber
     * @return true-由调用方继续流程，false-已跳转。
     */
    public boolean startPayWithFallback(Activity activity, VivoPayInfo orderInfo, VivoPayCallback callback, int jumpMode, int payType, boolean isToNumber) {
        reset();
        resumePending = false;

        // 获取包版本号
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 83));
        LOG.i(StringDecryptor.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 84) + versionCode);

        // oldFtPay collects four reasons to hand the pay to the client page. They are a CP order
        // number below 1800, any version below 21 (including not installed), below 600 on a device
        // failing the device check, or isToNumber below 1500. Example: version 1200 with
        // isToNumber set.
        boolean oldFtPay = orderInfo != null && !TextUtils.isEmpty(orderInfo.getCpOrderNo()) && versionCode < 1800;
        if (versionCode < 21) {
            oldFtPay = true;
        }

        if (versionCode < 600 && !Helpers.isVivoMobile()) {
            oldFtPay = true;
        }

        if (isToNumber && versionCode < 1500) {
            oldFtPay = true;
        }

        // The jump needs a top activity. Without one, the method logs and returns true even when
        // oldFtPay holds, leaving the caller to continue.
        Activity currentTopActivity = UnionSdkManager.getInstance().getTopActivity();
        if (oldFtPay && currentTopActivity != null) {
            // Flow type 2 makes a later dispatch use payWithFlag with the stored jumpMode. Unlike
            // startPay, no in-progress flag is set, so repeated calls are not blocked.
            this.payType = 2;
            this.activity = activity;
            this.payInfo = orderInfo;
            this.callback = callback;
            this.jumpMode = jumpMode;

            // The URL parameters carry 26 and a literal true, whereas jumpToPayResult passes its
            // isCancel value as the second parameter.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(StringDecryptor.decode(new byte[]{}, 60), String.valueOf(26));
            map.put(StringDecryptor.decode(new byte[]{}, 95), String.valueOf(true));
            String url = UrlHelpers.appendParams(StringDecryptor.decode(new byte[]{}, 21), map);

            JumpUtils.jumpToClientActivity(currentTopActivity, url, appContext.getPackageName(), null);
            return false;
        }

        LOG.w(StringDecryptor.decode(new byte[]{}, 23), StringDecryptor.decode(new byte[]{}, 74) + oldFtPay + StringDecoder.decode(new byte[]{}, 14) + currentTopActivity);
        return true;
    }

    /**
     * 根据结果码、是否取消以及 Activity 是否正在结束，
     * 决定跳转客户端页面、继续拉起支付还是回调取消状态。
     * @param code
     * @param isCancel
     */
    public void jumpToPayResult(int code, boolean isCancel) {
        // Callers must set activity before calling; otherwise nothing happens beyond the log.
        if (activity == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 205), StringDecryptor.decode(new byte[]{}, 89));
            return;
        }
        // Codes 0 and 101 jump to the client page only while the activity is not finishing;
        // otherwise isCancel chooses between the cancel callback and replaying the request.
        // Example: code 0 and isCancel true on a finishing activity ends in notifyPayCancelled.
        boolean restarting = activity.isFinishing();
        LOG.i(StringDecryptor.decode(new byte[]{}, 38), StringDecryptor.decode(new byte[]{}, 58) + code + StringDecoder.decode(new byte[]{}, 24) + isCancel + StringDecryptor.decode(new byte[]{}, 139) + payType + StringDecryptor.decode(new byte[]{}, 154) + restarting);
        if ((code == 0 || code == 101) && !restarting) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(StringDecoder.decode(new byte[]{}, 172), String.valueOf(26));
            map.put(StringDecoder.decode(new byte[]{}, 255), String.valueOf(isCancel));
            String url = UrlHelpers.appendParams(StringDecryptor.decode(new byte[]{}, 196), map);
            JumpUtils.jumpToClientActivity(activity, url, appContext.getPackageName(), null);
        } else if (isCancel) {
            notifyPayCancelled();
        } else {
            dispatchPayRequest();
        }
    }

    /**
     * 支付状态变化回调
     *
     * @param pause      是否暂停
     * @param cancel     是否取消
     * @param localState 支付状态
     */
    public void onPayStateChanged(boolean pause, boolean cancel, int localState) {
        LOG.i(StringDecryptor.decode(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 248) + pause + StringDecoder.decode(new byte[]{}, 2) + cancel + StringDecoder.decode(new byte[]{}, 23) + localState);
        // When not paused, cancel reports cancellation; otherwise the stored request is replayed
        // and the current time is saved as the last pay time.
        if (!pause) {
            if (cancel) {
                notifyPayCancelled();
            } else {
                dispatchPayRequest();
            }
            if (!cancel) {
                SdkConfig.getInstance(appContext).setLastPayTime(System.currentTimeMillis());
            }
        } else {
            // When paused, the request is replayed at once only for a PluginServiceConnector login
            // strategy, yet resumePending is still set. The later onResume then dispatches again
            // against the already cleared record and only logs.
            if (UnionSdkManager.getInstance().getLoginStrategy() instanceof PluginServiceConnector) {
                dispatchPayRequest();
            }
            // 等待 onResume 时继续
            resumePending = true;
        }
    }

    /**
     * 上报支付取消
     */
    private void notifyPayCancelled() {
        // 状态回调
        switch (payType) {
            // Each flow reports cancellation its own way. Type 0 calls onLoginCancel and clears
            // startPending, while types 1 and 2 send result code -1 built from the stored order.
            // Only type 1 clears payInProgress, and reset then clears the record.
            case 0:
                UnionSdkManager.getInstance().onLoginCancel(StringDecryptor.decode(new byte[]{}, 95));
                startPending = false;
                Toast.makeText(appContext, StringDecoder.decode(new byte[]{}, 234), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // 状态回调
                UnionSdkManager.getInstance().dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), callback);
                payInProgress = false;
                Toast.makeText(appContext, StringDecoder.decode(new byte[]{}, 176), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // 状态回调
                UnionSdkManager.getInstance().dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), callback);
                Toast.makeText(appContext, StringDecryptor.decode(new byte[]{}, 56), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        reset();
    }
}
