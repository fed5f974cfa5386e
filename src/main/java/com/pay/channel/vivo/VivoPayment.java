/*
 * Connects the vivo union SDK to the game as a payment channel built on BasePayHandler. init
 * registers the missed-order listener, starts the login flow, reads channel info, wires the exit
 * and privilege callbacks and starts polling for SDK readiness. pay stores the PayConfig in
 * payOrder and runs PayOrderTask; when no token is stored yet, the order is parked in pendingOrder
 * and restarted after login. Results arrive through payCallback or onActivityResult, which set a
 * code on payOrder (0 success, 1 failure, 2 cancel, -2 not completed) and end in onPayFinish,
 * which clears payPending. An unknown result triggers queryMissedOrder, whose answer reaches
 * queryCallback.
 */
package com.pay.channel.vivo;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.sdk.pay.agent.BasePayHandler;
import com.sollatix.dispatch.EventDispatcher;
import com.android.hgj.inapp.IInApp;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.hook.instrumentation.LoginTipDialog;
import app.hook.instrumentation.PollingTask;
import app.hook.instrumentation.SignUtils;
import app.ui.dialog2.OrderManager;
import app.ui.dialog2.PayConfig;
import app.ui.dialog2.PayManager;
import app.ui.dialog2.ResultDispatcher;
import app.model.Info;
import app.model.LabelCount;
import app.model.Response2;
import app.model.ResultData;
import app.callback.ResponseCallback;
import app.account.listener.AccountStateListener;
import app.account.vivo.VivoAccountManager;
import app.version.listener.callback.RequestCallback;
import app.stats.report.SdkManager;
import app.util2.AppUtils;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.PrefsStore;
import app.util3.ProcessUtils;
import app.util3.UiThread;
import app.dispatch.MessageDispatcher;
import app.splash.overlay.SplashOverlayConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.toast.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIVO 支付实现。
 */
public class VivoPayment extends BasePayHandler {

    public final String tag = StringDecoder.decode(new byte[]{}, 239);
    public final String configKey = StringDecryptor.decryptString(new byte[]{}, 187);

    /**
     * Returned unchanged by getPayType, as payAttribute is by getPayAttribute.
     */
    public final int payType = 107;
    public final int payAttribute = 3;

    {
        StringDecryptor.decryptString(new byte[]{}, 48);
    }

    /**
     * Set to true by both the onStart and onData login callbacks; the 15-second retry in
     * checkAndLogin calls login again only while this is still false.
     */
    public boolean loggedIn;
    /**
     * True from the start of pay until onPayFinish runs; onResume reads it to close an order that
     * is still open after the user comes back.
     */
    public Boolean payPending = false;
    /**
     * The order in progress, assigned in pay only when the handler is initialised. The vivo
     * callbacks write their result code into it, and generateOrderNo and PayOrderTask read it, so
     * it must be non-null before either runs.
     */
    public PayConfig payOrder = null;

    /**
     * Counts onResume calls; only the first one schedules the delayed missed-order query.
     */
    public int resumeCount = 0;
    /**
     * Set by startPay when no token is stored, consumed in the login onData callback to restart
     * the payment, and reset in init.
     */
    public boolean pendingOrder;

    /**
     * Created lazily in onStart and then reused, so repeated login starts show the same dialog.
     */
    public LoginTipDialog floatView;

    /**
     * Scheduled every 200 ms by startPolling on the single-thread scheduler below; initListener
     * asks it to stop.
     */
    public PollingTask pollTask = new PollingTask();
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Registered through whenInitialized in startPolling. The status argument is not inspected:
     * any result only requests the polling task to stop.
     */
    public SdkManager.ResultCallback initListener = new SdkManager.ResultCallback() {
        @Override
        public void onResult(int status) {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 233),
                    StringDecryptor.decryptString(new byte[]{}, 22));
            pollTask.setStopRequested(true);
        }
    };

    /**
     * Attached to floatView in the login onStart callback.
     */
    public AccountStateListener sdkCallback = new AccountStateListener() {

        @Override
        public void onLoginCancel() {
            // Cancelling login ends the app's processes through AppUtils, using the top activity.
            AppUtils.killAppProcesses(SdkManager.getSharedInstance().getTopActivity());
        }

        @Override
        public void onLoginFailed() {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 46),
                    StringDecoder.decode(new byte[]{}, 168));
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 151),
                    StringDecoder.decode(new byte[]{}, 131));
            EventDispatcher.getInstance().event(
                    SdkManager.getSharedInstance().getActiveContext(),
                    StringDecryptor.decryptString(new byte[]{}, 17));
            // After a failed login the event is reported and login is started again, so the prompt
            // comes back instead of leaving the user logged out.
            VivoUnionSDK.login(SdkManager.getSharedInstance().getTopActivity());
        }
    };

    /**
     * VIVO Pay回调
     */
    public VivoPayCallback payCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo resultInfo) {
            // resultInfo may be null, so an empty order number is logged in that case.
            String msg = StringDecryptor.decryptString(new byte[]{}, 245) +
                    (resultInfo != null ? resultInfo.getCpOrderNumber() : "") +
                    StringDecryptor.decryptString(new byte[]{}, 75) +
                    resultCode;
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 4), msg);

            if (resultCode == 0) {
                // 支付成功
                payOrder.setPayCode(0);
                payOrder.setPayMessage(StringDecoder.decode(new byte[]{}, 47));

                String message = StringDecryptor.decryptString(new byte[]{}, 216) + payOrder.getPayDesc();
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 115), message);

                // Stays empty when resultInfo is null, and the empty value is still recorded
                // below.
                String transNo = "";
                if (resultInfo != null) {
                    transNo = resultInfo.getTransNo();
                }

                // Both the stored list and the registered ResultData (payDesc as key, transaction
                // number as value) are kept so that queryCallback can later find the entry and
                // report the order complete.
                OrderManager.getInstance().addToPrefList(
                        StringDecryptor.decryptString(new byte[]{}, 243), transNo);

                ResultData.Builder builder = new ResultData.Builder();
                builder.setKey(payOrder.getPayDesc());
                builder.setValue(transNo);
                ResultData info = builder.build();

                OrderManager.getInstance().registerListener(
                        StringDecoder.decode(new byte[]{}, 52), info);
            } else if (resultCode == -1) {
                // 支付取消
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 99),
                        StringDecryptor.decryptString(new byte[]{}, 247)
                                + ((resultInfo != null) ? resultInfo.getProductPrice()
                                : StringDecoder.decode(new byte[]{}, 154)));

                payOrder.setPayCode(2);
                payOrder.setPayMessage(StringDecoder.decode(new byte[]{}, 12));
            } else if (resultCode == -100) {
                // 支付结果未知
                queryMissedOrder();
                // Returning here skips onPayFinish, so payPending stays true. The order stays open
                // until onResume closes it with -2.
                return;
            } else {
                // 支付失败
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 118),
                        StringDecoder.decode(new byte[]{}, 72)
                                + ((resultInfo != null) ? resultInfo.getProductPrice()
                                : StringDecryptor.decryptString(new byte[]{}, 76)));

                payOrder.setPayCode(1);
                payOrder.setPayMessage(StringDecoder.decode(new byte[]{}, 197));
            }

            // Reached by the success, cancel and failure branches; the override clears payPending
            // before the base class handles the result.
            onPayFinish(payOrder);
        }
    };

    /**
     * Added to OrderManager in init. Unsuccessful responses are dropped. Otherwise the ResultData
     * is looked up by the response's id, which is empty when info is null. A match is reported to
     * vivo as complete and then removed from both the stored list and the listener map, so the
     * same order is not reported twice.
     */
    public ResponseCallback queryCallback = new ResponseCallback() {
        @Override
        public void onResponse(Response2 resp, Info info) {
            String msg = StringDecoder.decode(new byte[]{}, 118) + resp.isSuccess();
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 232), msg);

            if (!resp.isSuccess()) {
                return;
            }

            String orderNo = "";
            if (info != null) {
                orderNo = info.getId();
            }

            ResultData listener = OrderManager.getInstance().findListener(
                    StringDecoder.decode(new byte[]{}, 96), orderNo);

            if (listener != null) {
                String value = listener.getValue();
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 250),
                        StringDecryptor.decryptString(new byte[]{}, 153));

                // Arrays.asList gives a one-element list holding the stored transaction value.
                List<String> list = Arrays.asList(value);
                VivoUnionSDK.reportOrderComplete(list, true);

                OrderManager.getInstance().removePrefItem(
                        StringDecoder.decode(new byte[]{}, 153), value);
                OrderManager.getInstance().removeListenerKey(
                        StringDecoder.decode(new byte[]{}, 126), value);
            } else {
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 79),
                        StringDecoder.decode(new byte[]{}, 45));
            }
        }
    };

    /**
     * Builds a report with status and minor markers plus one fixed entry. The status changes when
     * real-name is true; otherwise, when flag three is enabled, it changes and an event is sent.
     * Age 18 or over sets the adult marker. Ages 1 to 17 set the minor marker only when flag three
     * is enabled, and also send a tracked event.
     */
    public final void applyAgeLimit(boolean isRealName, int age) {
        String vGameStatus = StringDecoder.decode(new byte[]{}, 29);
        String vGameIsMinor = StringDecoder.decode(new byte[]{}, 230);
        boolean isMinor = AppUtils.isFlagThreeEnabled();
        if (isRealName) {
            vGameStatus = StringDecoder.decode(new byte[]{}, 58);
        } else if (isMinor) {
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 86),
                    StringDecryptor.decryptString(new byte[]{}, 209));
            EventDispatcher.getInstance().event(
                    SdkManager.getSharedInstance().getActiveContext(),
                    StringDecryptor.decryptString(new byte[]{}, 96));
            vGameStatus = StringDecoder.decode(new byte[]{}, 148);
        }

        // Example: isRealName false, age 0 and flag off leave both markers at their defaults, and
        // no age entry is added.
        if (age >= 18) {
            vGameIsMinor = StringDecryptor.decryptString(new byte[]{}, 28);
        } else if (age < 18 && age > 0) {
            if (isMinor) {
                HashMap<String, String> tracker = new HashMap<>();
                tracker.put(StringDecryptor.decryptString(new byte[]{}, 177),
                        StringDecryptor.decryptString(new byte[]{}, 197));
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 139),
                        StringDecoder.decode(new byte[]{}, 150));
                EventDispatcher.getInstance().event(
                        SdkManager.getSharedInstance().getActiveContext(),
                        StringDecryptor.decryptString(new byte[]{}, 230), tracker);
                vGameIsMinor = StringDecryptor.decryptString(new byte[]{}, 16);
            }
        }

        HashMap<String, String> report = new HashMap<>();
        report.put(StringDecoder.decode(new byte[]{}, 4), vGameStatus);
        report.put(StringDecoder.decode(new byte[]{}, 29), vGameIsMinor);
        report.put(StringDecryptor.decryptString(new byte[]{}, 214),
                StringDecoder.decode(new byte[]{}, 84));
        // Age is reported only when positive, so zero or a negative age from the SDK is left out.
        if (age > 0) {
            report.put(StringDecryptor.decryptString(new byte[]{}, 160), String.valueOf(age));
        }
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 8),
                StringDecoder.decode(new byte[]{}, 224));
        EventDispatcher.getInstance().event(
                SdkManager.getSharedInstance().getActiveContext(),
                StringDecryptor.decryptString(new byte[]{}, 111), report);
    }

    /**
     * Builds a cp order number from a formatted timestamp, the last three digits of the same
     * millisecond value, four characters of a random number, and the prefix and suffix ids between
     * fixed separators. The return URL is appended when present.
     */
    public final String generateOrderNo() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                StringDecoder.decode(new byte[]{}, 132));
        long millis = System.currentTimeMillis();
        String tail = String.valueOf(millis);
        String result = "";
        result += sdf.format(new Date(millis));
        // Example: millis ending in ...1719 contributes "719"; the same instant is used for the
        // formatted date, so both parts agree.
        result += tail.substring(tail.length() - 3, tail.length());
        // Masking with 4294967295 turns the signed int into its unsigned value as a long, for
        // example -1 becomes 4294967295, so the formatted number is never negative.
        long nanos = new Random().nextInt() & 4294967295L;
        String seed = String.format(StringDecoder.decode(new byte[]{}, 207), nanos);
        // Keeps the first four characters; the formatted value must be at least four characters
        // long.
        seed = seed.substring(0, 4);
        result += seed;
        result += StringDecryptor.decryptString(new byte[]{}, 108);
        result += Utils.getOrderPrefixId();
        result += StringDecoder.decode(new byte[]{}, 95);
        result += Utils.getOrderSuffixId();
        // payOrder is dereferenced here, so this must only run once pay has assigned it.
        if (payOrder.getPayReturnUrl() != null && payOrder.getPayReturnUrl() != "") {
            result += StringDecoder.decode(new byte[]{}, 71);
            result += payOrder.getPayReturnUrl();
        }
        return result;
    }

    /**
     * Returns null for a null context or when package info cannot be read. Otherwise it queries
     * activities for an intent built from fixed action and category strings, limited to this
     * package, logs each match and returns the class name of the first one. The query must return
     * at least one entry, because the first element is taken without a size check.
     */
    public final String findLauncherActivity(Context ctx) {
        String result = null;
        if (ctx == null) {
            return result;
        }
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi == null) {
            return result;
        }

        Intent intent = new Intent(StringDecryptor.decryptString(new byte[]{}, 25), null);
        intent.addCategory(StringDecoder.decode(new byte[]{}, 188));
        intent.setPackage(pi.packageName);

        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo item : list) {
            String msg = StringDecryptor.decryptString(new byte[]{}, 172) + item;
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 129), msg);
        }

        ResolveInfo entry = list.iterator().next();
        if (entry != null) {
            result = entry.activityInfo.name;
        }
        return result;
    }

    /**
     * Wraps the text and type in a LabelCount and passes it first to onResultIgnored and then to
     * dispatchResult. The callers use type 0 after login data, 1 on login start or code, and 2 in
     * checkAndLogin.
     */
    public void showMessage(String message, int type) {
        LabelCount labelCount = new LabelCount(message, type);
        ResultDispatcher.getInstance().onResultIgnored(labelCount);
        ResultDispatcher.getInstance().dispatchResult(labelCount);
    }

    /**
     * Registers initListener, then schedules pollTask with no initial delay and 200 ms between
     * runs. The task is given its own future and a cancel listener that runs checkAndLogin.
     */
    public final void startPolling() {
        SdkManager.getSharedInstance().whenInitialized(initListener);
        ScheduledFuture<?> future = scheduler.scheduleWithFixedDelay(pollTask, 0, 200,
                TimeUnit.MILLISECONDS);
        pollTask.setFuture(future);
        pollTask.setListener(new PollingTask.CancelListener() {
            @Override
            public void onCancel() {
                checkAndLogin();
            }
        });
    }

    /**
     * Starts the account login from the top activity. onData marks the user logged in, sends an
     * event when both token and status are non-empty, shows message type 0, queries real-name
     * info, stores the token and restarts a parked order. onStart shows message type 1 and the tip
     * dialog; onCode shows message type 1 only.
     */
    public final void startRealNameAuth() {
        Activity host = SdkManager.getSharedInstance().getTopActivity();
        VivoAccountManager.getInstance().login(host, new RequestCallback() {
            @Override
            public void onData(String account, String token, String loginStatus) {
                loggedIn = true;
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(loginStatus)) {
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 232),
                            StringDecryptor.decryptString(new byte[]{}, 204));
                    EventDispatcher.getInstance().event(
                            SdkManager.getSharedInstance().getActiveContext(),
                            StringDecoder.decode(new byte[]{}, 206));
                }
                showMessage(StringDecryptor.decryptString(new byte[]{}, 203), 0);
                queryRealNameInfo();
                // The token is saved before the parked order restarts below; startPay parks the
                // order again whenever readTransNo returns empty.
                saveTransNo(token);
                if (pendingOrder) {
                    // Cleared before the new task starts, so a later login callback does not start
                    // the same order a second time.
                    pendingOrder = false;
                    new PayOrderTask().startPay();
                }
            }

            @Override
            public void onStart() {
                showMessage(StringDecoder.decode(new byte[]{}, 210),
                        1);
                loggedIn = true;
                if (floatView == null) {
                    floatView = new LoginTipDialog(
                            SdkManager.getSharedInstance().getActiveContext());
                }
                floatView.setListener(sdkCallback);
                floatView.show();
            }

            @Override
            public void onCode(int code) {
                showMessage(StringDecoder.decode(new byte[]{}, 0),
                        1);
            }
        });
    }

    /**
     * Runs at most until a persisted flag reports true. When the callback arrives, a flag and the
     * token are written even if the token is empty, and the method returns. A non-empty token is
     * also handed to VivoAccountManager and an event is sent.
     */
    public final void fetchChannelInfo() {
        boolean hasReported = MmkvStore.getBoolean(
                StringDecryptor.decryptString(new byte[]{}, 216), false);
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 59),
                StringDecryptor.decryptString(new byte[]{}, 167) + hasReported);
        if (hasReported) {
            return;
        }
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 224),
                StringDecryptor.decryptString(new byte[]{}, 177));
        EventDispatcher.getInstance().event(
                SdkManager.getSharedInstance().getActiveContext(),
                StringDecryptor.decryptString(new byte[]{}, 102));
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String token) {
                MmkvStore.putBoolean(StringDecoder.decode(new byte[]{}, 192), true);
                MmkvStore.putString(StringDecoder.decode(new byte[]{}, 83), token);
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 224),
                        StringDecoder.decode(new byte[]{}, 116) + token);
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                VivoAccountManager.getInstance().setToken(token);
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 101),
                        StringDecryptor.decryptString(new byte[]{}, 103));
                EventDispatcher.getInstance().event(
                        SdkManager.getSharedInstance().getActiveContext(),
                        StringDecryptor.decryptString(new byte[]{}, 47));
            }
        });
    }

    /**
     * Builds an intent from a fixed action, a URI containing the package name twice and one fixed
     * extra, then starts it from the top activity. It is run by the privilege-ready callback set
     * in initSdk.
     */
    public final void openMarketPage() {
        Activity host = SdkManager.getSharedInstance().getTopActivity();
        Intent intent = new Intent(StringDecryptor.decryptString(new byte[]{}, 60));
        intent.setData(Uri.parse(
                StringDecryptor.decryptString(new byte[]{}, 121) + host.getPackageName()
                        + StringDecryptor.decryptString(new byte[]{}, 117)
                        + host.getPackageName()));
        intent.putExtra(
                StringDecryptor.decryptString(new byte[]{}, 19),
                StringDecryptor.decryptString(new byte[]{}, 135));
        host.startActivity(intent);
    }

    @Override
    public String getFeeInfoFileName() {
        return StringDecryptor.decryptString(new byte[]{}, 68);
    }

    @Override
    public int getPayAttribute() {
        return payAttribute;
    }

    @Override
    public int getPayType() {
        return payType;
    }

    /**
     * A context that is not an IInApp only loads fee info. An IInApp context runs the full setup
     * once, and fee info then decides the return value in both cases.
     */
    @Override
    public boolean init(Context context) {
        if (!(context instanceof IInApp)) {
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            }
            return false;
        }
        if (isInited()) {
            return true;
        }

        // Set before setup starts, so a repeated call returns true at the check above instead of
        // registering listeners and polling again.
        mIsInited = true;
        pendingOrder = false;

        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 138),
                StringDecryptor.decryptString(new byte[]{}, 146));
        // The listener is registered before any missed-order query can be sent, so the first
        // answer has somewhere to go.
        OrderManager.getInstance().addListener(queryCallback);
        Application app = SdkManager.getSharedInstance().getApplication();

        // The privacy agreement is applied here only for a valid account; checkAndLogin applies it
        // again on its flag-three path.
        if (VivoAccountManager.getInstance().isAccountValid()) {
            VivoAccountManager.getInstance().applyPrivacyAgreement(app);
        }

        startRealNameAuth();
        fetchChannelInfo();
        initSdk(app);
        startPolling();
        exitProcess();

        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    /**
     * Asks vivo for missed-order results using the stored token. When the token is empty, only a
     * debug line is logged and the query is still sent.
     */
    public final void queryMissedOrder() {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 213),
                StringDecryptor.decryptString(new byte[]{}, 252));
        String token = readTransNo();
        if (TextUtils.isEmpty(token)) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 169),
                    StringDecryptor.decryptString(new byte[]{}, 41));
        }
        VivoUnionSDK.queryMissOrderResult(token);
    }

    /**
     * Does nothing outside the main process or when isForeignContext returns true. With flag three
     * enabled it applies privacy, sends an event, starts login and schedules one retry. Otherwise
     * it shows a toast when the account is invalid and the hint flag is unset, then shows message
     * type 2.
     */
    public final void checkAndLogin() {
        if (!ProcessUtils.isMainProcess(SdkManager.getSharedInstance().getActiveContext())) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 218),
                    StringDecoder.decode(new byte[]{}, 160));
            return;
        }
        if (isForeignContext(SdkManager.getSharedInstance().getActiveContext())) {
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 185),
                    StringDecoder.decode(new byte[]{}, 80));
            return;
        }

        boolean isMinor = AppUtils.isFlagThreeEnabled();
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 166),
                StringDecoder.decode(new byte[]{}, 38) + isMinor);

        if (isMinor) {
            Application app = SdkManager.getSharedInstance().getApplication();
            VivoAccountManager.getInstance().applyPrivacyAgreement(app);
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 20),
                    StringDecryptor.decryptString(new byte[]{}, 134));
            EventDispatcher.getInstance().event(
                    SdkManager.getSharedInstance().getActiveContext(),
                    StringDecoder.decode(new byte[]{}, 82));
            VivoUnionSDK.login(SdkManager.getSharedInstance().getTopActivity());

            // After 15000 ms, login is started again only if neither login callback has set
            // loggedIn in the meantime.
            MessageDispatcher.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loggedIn) {
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 10),
                                StringDecryptor.decryptString(new byte[]{}, 228));
                        VivoUnionSDK.login(
                                SdkManager.getSharedInstance().getTopActivity());
                    }
                }
            }, 15000);
            return;
        }

        boolean hintShown = MmkvStore.getBoolean(
                StringDecoder.decode(new byte[]{}, 215), false);
        // The toast is posted to the UI thread, and a stored boolean is written there once it has
        // been shown.
        if (!VivoAccountManager.getInstance().isAccountValid() && !hintShown) {
            UiThread.post4(new Runnable() {
                @Override
                public void run() {
                    Activity host = SdkManager.getSharedInstance().getTopActivity();
                    Toaster.show2(host, StringDecoder.decode(new byte[]{}, 3));
                    MmkvStore.putBoolean(
                            StringDecryptor.decryptString(new byte[]{}, 117), true);
                }
            });
        }
        showMessage(StringDecoder.decode(new byte[]{}, 148),
                2);
    }

    /**
     * Stores the login token in MMKV; readTransNo returns an empty string when nothing is stored.
     */
    public final void saveTransNo(String tokenId) {
        MmkvStore.getMMKV().putString(
                StringDecryptor.decryptString(new byte[]{}, 249), tokenId);
    }

    /**
     * Success passes both values to applyAgeLimit; failure does nothing, so no age report is sent.
     */
    public final void queryRealNameInfo() {
        VivoUnionSDK.getRealNameInfo(SdkManager.getSharedInstance().getTopActivity(),
                new VivoRealNameInfoCallback() {
                    @Override
                    public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                        String msg = StringDecryptor.decryptString(new byte[]{}, 235)
                                + isRealName
                                + StringDecoder.decode(new byte[]{}, 212)
                                + age;
                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 73), msg);
                        applyAgeLimit(isRealName, age);
                    }

                    @Override
                    public void onGetRealNameInfoFailed() {
                    }
                });
    }

    /**
     * Initialises PrefsStore with the top activity and installs two PayManager callbacks:
     * privilege-ready opens the market page, and open-exit shows the vivo exit dialog.
     */
    public final void initSdk(Context context) {
        PrefsStore.init(SdkManager.getSharedInstance().getTopActivity());

        PayManager.getPayManager().setPrivilegeReadyCallback(new Runnable() {
            @Override
            public void run() {
                openMarketPage();
            }
        });

        PayManager.getPayManager().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 55),
                        StringDecryptor.decryptString(new byte[]{}, 2));
                Activity aty = SdkManager.getSharedInstance().getTopActivity();
                // The vivo exit dialog is UI work, so it is moved onto the activity's UI thread.
                aty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.exit(SdkManager.getSharedInstance().getTopActivity(),
                                new VivoExitCallback() {
                                    @Override
                                    public void onExitCancel() {
                                        LogUtil.debugTraced(
                                                StringDecoder.decode(new byte[]{}, 10),
                                                StringDecryptor.decryptString(new byte[]{}, 69));
                                    }

                                    @Override
                                    public void onExitConfirm() {
                                        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 43),
                                                StringDecryptor.decryptString(new byte[]{}, 24));
                                        // A confirmed exit with a valid account or flag three runs
                                        // the left-button callback and ends the processes;
                                        // otherwise the PayManager exit dialog is shown instead.
                                        if (VivoAccountManager.getInstance().isAccountValid() ||
                                                AppUtils.isFlagThreeEnabled()) {
                                            PayManager.getPayManager().runLeftButtonCallback();
                                            AppUtils.killAppProcesses(SdkManager.getSharedInstance().getTopActivity());
                                        } else {
                                            PayManager.getPayManager().showExitDialog();
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Handles only request code 10086. A missing intent or bundle is replaced by an empty bundle,
     * so getBoolean returns false and the failure path runs. Example: val is null, errorMsg is
     * null, the equals check is false, and the order finishes with code 1.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent val) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 73),
                StringDecryptor.decryptString(new byte[]{}, 7));

        if (requestCode != 10086) {
            return;
        }

        Bundle bundle = val == null ? null : val.getBundleExtra(StringDecryptor.decryptString(new byte[]{}, 64));
        if (bundle == null) {
            // no result from the pay page: reported as a failure
            bundle = Bundle.EMPTY;
        }
        String orderNo = bundle.getString(StringDecryptor.decryptString(new byte[]{}, 92));
        boolean paySuccess = bundle.getBoolean(StringDecryptor.decryptString(new byte[]{}, 253));
        String errorMsg = bundle.getString(StringDecryptor.decryptString(new byte[]{}, 162));
        bundle.getString(StringDecoder.decode(new byte[]{}, 99));

        if (paySuccess) {
            payOrder.setPayCode(0);
            payOrder.setPayMessage(StringDecryptor.decryptString(new byte[]{}, 4));
            onPayFinish(payOrder);
            String msg = StringDecoder.decode(new byte[]{}, 138) + orderNo;
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 239), msg);
        } else {
            // An error message equal to the fixed string counts as a cancel (code 2); any other
            // value, including null, counts as a failure (code 1).
            if (StringDecryptor.decryptString(new byte[]{}, 146).equals(errorMsg)) {
                String msg = StringDecoder.decode(new byte[]{}, 22) + orderNo;
                LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 255), msg);
                payOrder.setPayCode(2);
                payOrder.setPayMessage(StringDecoder.decode(new byte[]{}, 79));
            } else {
                String msg = StringDecoder.decode(new byte[]{}, 20) + orderNo;
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 87), msg);
                payOrder.setPayCode(1);
                payOrder.setPayMessage(StringDecryptor.decryptString(new byte[]{}, 223));
            }
            onPayFinish(payOrder);
        }
    }

    /**
     * 接收Intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        // After the base handling, an extra equal to the fixed flag runs the privilege callback,
        // which initSdk set to open the market page.
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String flag = intent.getStringExtra(StringDecryptor.decryptString(new byte[]{}, 84));
        if (StringDecoder.decode(new byte[]{}, 103).equals(flag)) {
            PayManager.getPayManager().runPrivilegeCallback();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onPayFinish(PayConfig config) {
        // Cleared before the base class runs, so the delayed check in onResume does not finish the
        // same order again.
        payPending = false;
        super.onPayFinish(config);
    }

    @Override
    public void onResume(Activity activity) {
        // The first resume schedules a missed-order query after 5 s on a Handler bound to the
        // calling thread's looper.
        super.onResume(activity);
        resumeCount++;
        if (resumeCount == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 24),
                            StringDecoder.decode(new byte[]{}, 102));
                    queryMissedOrder();
                }
            }, 5000);
        }

        // If a payment is still open, a background thread waits 1 s and then rechecks on the UI
        // thread. The recheck is needed because a vivo callback may finish the order during the
        // wait. If it is still pending, the order ends with code -2.
        if (payPending) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        SdkManager.getSharedInstance().getTopActivity()
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (payPending && payOrder != null) {
                                            payOrder.setPayCode(-2);
                                            onPayFinish(payOrder);
                                        }
                                    }
                                });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Only registers the game-exit callback; nothing exits now. When run, it kills this process
     * and then calls System.exit(0).
     */
    public final void exitProcess() {
        PayManager.getPayManager().setGameExitCallback(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Compares the context's class name with the configured main activity and the launcher
     * activity, then inverts the match. Example: the context class equals the launcher activity,
     * the match is true, false is returned and checkAndLogin goes on. The configured main activity
     * name and the launcher name must be non-null, because equals is called on them.
     */
    public final boolean isForeignContext(Context ctx) {
        boolean result = false;
        String mainActivity = SplashOverlayConfig.getInstance().getMainActivityName();
        String entryActivity = findLauncherActivity(ctx);
        String currentClass = "";
        if (ctx != null) {
            currentClass = ctx.getClass().getName();
        }

        String log = StringDecryptor.decryptString(new byte[]{}, 219) + mainActivity +
                StringDecoder.decode(new byte[]{}, 204) + currentClass +
                StringDecryptor.decryptString(new byte[]{}, 58) + entryActivity;
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 130), log);

        if (mainActivity.equals(currentClass) || entryActivity.equals(currentClass)) {
            result = true;
        }
        String check = StringDecryptor.decryptString(new byte[]{}, 244) + result;
        LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 94), check);
        result = !result;
        return result;
    }

    /**
     * Returns an empty string when no value is stored under the key.
     */
    public final String readTransNo() {
        return MmkvStore.getMMKV().getString(StringDecoder.decode(new byte[]{}, 205), "");
    }

    @Override
    public void pay(Activity activity, PayConfig config) {
        // Set first, so every path goes through onPayFinish, which clears it again; an
        // uninitialised handler finishes at once with code -2.
        payPending = true;
        if (!isInited()) {
            config.setPayCode(-2);
            onPayFinish(config);
        } else {
            // Must be assigned before PayOrderTask is built, because its constructor reads
            // payOrder.
            payOrder = config;
            new PayOrderTask().startPay();
        }
    }

    /**
     * 发送游戏数据用于数据统计
     */
    @Override
    public void reportUserGameInfo(String orderNum, String server, int price,
                                   String currency, String userId, String payChannel,
                                   int vip, int isNewUser, String extra) {
        // Only the order number, the price as text and the server reach vivo, with two empty
        // strings filling the other role fields; the remaining arguments are not used.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(orderNum, "" + price, server, "", ""));
    }

    /**
     * One instance is created for each payment attempt. It reads the app id and secret from
     * PayManager config and generates the cp order number at construction, then signs and submits
     * the order in startPay.
     */
    public class PayOrderTask {
        public ProgressDialog progressDialog;
        public String appId = PayManager.getPayManager()
                .getConfigValue(StringDecryptor.decryptString(new byte[]{}, 115));
        public String appSecret;
        public String cpOrderNo;
        public String signature;

        public PayOrderTask() {
            PayManager.getPayManager()
                    .getConfigValue(StringDecryptor.decryptString(new byte[]{}, 0));
            appSecret = PayManager.getPayManager()
                    .getConfigValue(StringDecryptor.decryptString(new byte[]{}, 63));
            cpOrderNo = generateOrderNo();
            // Order numbers of 64 or more characters are cut to 60; a 63-character number is kept
            // whole.
            if (cpOrderNo.length() >= 64) {
                cpOrderNo = cpOrderNo.substring(0, 60);
            }
            String price = formatNumber(payOrder.getPayRetries());
            // Double.parseDouble throws NumberFormatException unless formatNumber's output is
            // numeric text.
            double amount = Double.parseDouble(price);
            String orderAmount = "" + payOrder.getPayRetries();
            String productName = payOrder.getPayTitle();
            String productDesc = payOrder.getPayTitle();
            signature = null;
        }

        /**
         * Without a stored value the order is parked, an event is sent and login starts. Otherwise
         * a progress dialog is shown, and after 500 ms the dialog is dismissed and the signed
         * order is submitted through payV2 with payCallback.
         */
        public void startPay() {
            final String extUid = readTransNo();
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 236),
                    StringDecoder.decode(new byte[]{}, 45) + extUid);
            if (TextUtils.isEmpty(extUid)) {
                LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 208),
                        StringDecryptor.decryptString(new byte[]{}, 63));
                pendingOrder = true;
                LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 149),
                        StringDecryptor.decryptString(new byte[]{}, 246));
                EventDispatcher.getInstance().event(
                        SdkManager.getSharedInstance().getActiveContext(),
                        StringDecoder.decode(new byte[]{}, 203));
                VivoUnionSDK.login(SdkManager.getSharedInstance().getTopActivity());
                return;
            }
            progressDialog = ProgressDialog.show(
                    SdkManager.getSharedInstance().getActiveContext(),
                    StringDecryptor.decryptString(new byte[]{}, 50),
                    StringDecoder.decode(new byte[]{}, 160));
            final String notifyUrl = Utils.buildUrl(
                    StringDecoder.decode(new byte[]{}, 13),
                    StringDecoder.decode(new byte[]{}, 90));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Read again inside the delayed task, so a value stored during the 500 ms wait
                    // is used.
                    final String transNo = readTransNo();
                    String url = notifyUrl;
                    HashMap<String, String> map = new HashMap<>();
                    map.put(StringDecryptor.decryptString(new byte[]{}, 171), appId);
                    map.put(StringDecoder.decode(new byte[]{}, 14), cpOrderNo);
                    map.put(StringDecoder.decode(new byte[]{}, 186), "" + payOrder.getPayRetries());
                    map.put(StringDecryptor.decryptString(new byte[]{}, 181), payOrder.getPayTitle());
                    map.put(StringDecoder.decode(new byte[]{}, 66), payOrder.getPayTitle());
                    map.put(StringDecryptor.decryptString(new byte[]{}, 233), url);
                    JSONObject jsonObject = new JSONObject();
                    // A JSONException is only printed; the keys already added stay, and the
                    // payment continues with a partial ext object.
                    try {
                        jsonObject.put(StringDecryptor.decryptString(new byte[]{}, 62),
                                Utils.getExtInfoValue());
                        jsonObject.put(StringDecoder.decode(new byte[]{}, 94),
                                Utils.storedExtraInfo());
                        jsonObject.put(StringDecoder.decode(new byte[]{}, 132),
                                payOrder.getPayDesc());
                        jsonObject.put(StringDecoder.decode(new byte[]{}, 146),
                                payOrder.getPayReturnUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put(StringDecoder.decode(new byte[]{}, 17), jsonObject.toString());
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 58),
                            StringDecoder.decode(new byte[]{}, 172) + jsonObject.toString());
                    // The signed map and the builder carry the same app id, order number, amount,
                    // title, URL and ext JSON, so a change to one must be mirrored in the other.
                    signature = SignUtils.sign(map, appSecret);
                    VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                    builder.setProductName(payOrder.getPayTitle())
                            .setProductDesc(payOrder.getPayTitle())
                            .setCpOrderNo(cpOrderNo)
                            .setNotifyUrl(url)
                            .setOrderAmount("" + payOrder.getPayRetries())
                            .setVivoSignature(signature)
                            .setAppId(appId)
                            .setExtInfo(jsonObject.toString())
                            .setExtUid(transNo);
                    VivoPayInfo info = builder.build();
                    LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 204),
                            StringDecoder.decode(new byte[]{}, 161) + info.toMapParams().toString());
                    VivoUnionSDK.payV2(SdkManager.getSharedInstance().getTopActivity(),
                            info, payCallback);
                }
            }, 500);
        }

        /**
         * Turns an integer amount into text. 1–9 and 10–99 each get their own fixed prefix before
         * the amount. From 100 up, the last two digits come after a separator. Zero or negative
         * values give a fixed string. Example: 1234 gives hundreds 12, tens 3 and units 4, so
         * "12", the separator, then "34"; 305 gives "3", the separator, then "05".
         */
        public final String formatNumber(int amount) {
            if (amount > 0 && amount < 10) {
                return StringDecryptor.decryptString(new byte[]{}, 201)
                        + amount;
            }
            if (amount >= 10 && amount < 100) {
                return StringDecryptor.decryptString(new byte[]{}, 187)
                        + amount;
            }
            if (amount >= 100) {
                int hundreds = amount / 100;
                int tens = amount % 100 / 10;
                int units = amount % 10;
                return hundreds + StringDecryptor.decryptString(new byte[]{}, 201)
                        + tens + units;
            }
            return StringDecryptor.decryptString(new byte[]{}, 250);
        }
    }
}
