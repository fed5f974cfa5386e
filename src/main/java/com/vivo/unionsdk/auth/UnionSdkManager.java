/*
 * Runs the client side of an SDK session for the host app: one instance holds the session state,
 * and the public entry points turn calls for login, pay, recharge, sign-pay, exit, real-name,
 * vibration and assist-view display into commands sent through CommandClient. init must run first.
 * It binds the application context and creates the main Handler, LoginController, PayLauncher,
 * receivers and listeners, and onInitResult then starts the remote side and restores any login.
 * Most requests are posted to the main looper and check readiness through checkState, which is
 * true only when the login status is 0. A request made before readiness is parked in the pending*
 * fields under a pendingAction code and replayed by onInitResult. Results come back through the
 * on* methods, which find the waiting callback in a map keyed by order number, trans number,
 * agreement number or api id, call it once and drop it.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.login.LoginController;
import com.vivo.unionsdk.login.LoginStrategy;
import com.vivo.unionsdk.login.PluginServiceConnector;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.pay.VivoPayManager;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.DataMasker;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.sdkplugin.callback.CommandCallback;
import com.vivo.sdkplugin.callback.PayResultHandler;
import com.vivo.sdkplugin.order.MissOrderManager;
import com.vivo.unionsdk.auth.state.ActivityStateListener;
import com.vivo.unionsdk.auth.state.StateDispatcher;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.CoolLightController;
import com.vivo.unionsdk.ResourceLookup;
import com.vivo.unionsdk.AccountPrefs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Process-wide singleton reached through getInstance. Apart from that factory nothing here takes a
 * lock, so callers rely on postToMain to move most work onto the main looper, where the pending
 * fields and callback maps are read and written.
 */
public class UnionSdkManager
{
    /**
     * Shared counter behind nextTransNo. Being static it starts at 0 once per process and is not
     * reset by release or a second init.
     */
    private static int sequence;
    /**
     * Copied from VivoConfigInfo in init. The code branches on 0, 1 and 2 (buildPayParams,
     * requestLogout, session manager handling), and pay treats -1 as "no type" and then keeps its
     * default client type of 1.
     */
    private int appType;
    private String packageName;
    private CommandCallback commandCallback;
    private Handler mainHandler;
    /**
     * Number of times checkPendingPayOrders has re-shown the assist view. The re-show stops once
     * this reaches 5, and no method in this class lowers it.
     */
    private int retryCount;
    private MissOrderManager payProcessor;
    private SecretaryHandler secretaryHandler;
    /**
     * Two-slot x/y pair read as indices 0 and 1. It is filled lazily from SdkConfig in
     * updateAssistView, or set and saved by setAssistViewPosition, whichever comes first.
     */
    private int[] assistViewPosition;
    /**
     * Pay callbacks awaiting a result. pay and payWithFlag key them by the pay info's callback
     * key, and recharge by its generated trans number. The result handlers look up by cp order
     * number or trans number and remove the entry afterwards, so each stored callback fires at
     * most once.
     */
    private HashMap<String, VivoPayCallback> pendingPayCallbacks;
    private VivoExitCallback exitCallback;
    private PayResultHandler payResultHandler;
    private VibrateStatusCallback vibrateCallback;
    /**
     * callUnionApi callbacks keyed by api id. A second call with the same id overwrites the first
     * entry, so only the later callback is answered.
     */
    private Map<String, VivoCallback> pendingCallbacks;
    /**
     * Set true by both the constructor and init. updateAssistView skips showing the view for a
     * user with no stored login when this is false.
     */
    private boolean sdkInitialized;
    private LoginController orderManager;
    private ProgressDialog progressDialog;
    /**
     * jumpMode kept for replaying a parked payWithFlag, which is pendingAction 2.
     */
    private int pendingPayFlag;
    private MissOrderEventHandler missOrderHandler;

    /**
     * Defaults to true and is overwritten from the config in init. It is only read back through
     * isSelfCheck.
     */
    private boolean selfCheck;
    private static UnionSdkManager instance;
    /**
     * Sign-pay callbacks keyed by cp agreement number. signPay fills the map and
     * handleSignPayCallback removes and answers the entries.
     */
    private HashMap<String, SignPayResultCallback> pendingSignCallbacks;
    /**
     * Built once in onInitResult and registered with Runtime on each call there. Registering the
     * same thread a second time makes addShutdownHook throw IllegalArgumentException, which
     * onInitResult catches and logs.
     */
    private Thread shutdownHook;
    private PayLauncher secretary;
    private Context context;
    private ActivityStateListener stateListener;
    private ComponentCallbacks componentCallbacks;
    /**
     * Code of the request parked while the SDK was not ready, replayed by onInitResult: -1 none, 0
     * openLoginPage, 1 pay, 2 payWithFlag, 3 recharge, 4 registerLogin, 5 signPay, 6 start
     * miss-order handling. There is a single slot, so a later parked request replaces the code and
     * any shared fields of an earlier one.
     */
    private int pendingAction;
    private VivoRealNameInfoCallback realNameInfoCallback;
    /**
     * The pending* fields from here down hold the arguments of the parked request. pendingActivity
     * and pendingPayCallback are shared between codes 0 to 5, and pendingPayInfo between codes 1
     * and 2.
     */
    private Activity pendingActivity;
    private VivoRechargeInfo pendingRechargeInfo;
    private SignPayInfo pendingSignInfo;
    private SignPayResultCallback pendingSignCallback;
    private String pendingLoginName;
    private String pendingLoginUid;
    private String pendingLoginToken;
    private String pendingLoginExtra;
    private VivoPayInfo pendingPayInfo;
    private VivoPayCallback pendingPayCallback;
    private VivoCommunityCallback communityCallback;
    private HashSet<VivoAccountCallback> accountCallbacks;
    /**
     * Becomes true only in startMissOrderHandler and false when the new pay flow is unsupported.
     * queryMissOrders and reportList return early while it is false.
     */
    private boolean missOrderReady;
    /**
     * Set by registerSecretary. onMessageCountChanged ignores counts until it is true.
     */
    private boolean secretaryReady;
    private FillRealNameCallback realNameCallback;
    private CoolLightController sessionManager;
    /**
     * Registered in init by registerPackageReceiver. On a matching broadcast it schedules
     * refreshRunnable through mainHandler, so it relies on init having created the handler first.
     */
    private final BroadcastReceiver packageReceiver;
    /**
     * Posted by packageReceiver 500 ms after a match to re-run login and reset the PayLauncher
     * flags.
     */
    private final Runnable refreshRunnable;

    /**
     * Sets only defaults and builds the receiver and the refresh task. context, mainHandler,
     * orderManager and secretary stay null until init, and both inner objects dereference them.
     * They are safe to run only because the receiver is registered, and the task posted, after
     * init has set those fields.
     */
    private UnionSdkManager(){
        this.sdkInitialized = true;
        this.selfCheck = true;
        this.shutdownHook = null;
        this.pendingPayCallbacks = new HashMap<String, VivoPayCallback>();
        this.pendingSignCallbacks = new HashMap<String, SignPayResultCallback>();
        this.pendingCallbacks = new HashMap<String, VivoCallback>();
        this.pendingAction = -1;
        this.secretaryReady = false;
        this.packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                final Uri data = intent.getData();
                // With no data Uri the scheme-specific part stays null, so the equality test below
                // fails and the broadcast is only logged.
                String schemeSpecificPart = null;
                if (data != null) {
                    schemeSpecificPart = data.getSchemeSpecificPart();
                }
                final StringBuilder sb = new StringBuilder();
                sb.append(StringDecryptor.decode(new byte[] {}, 118)).append(action);
                sb.append(StringDecryptor.decode(new byte[] {}, 82)).append(schemeSpecificPart);
                LOG.i(StringDecryptor.decode(new byte[] {}, 17), sb.toString());
                // The constant is the receiver of equals, so a null scheme-specific part or a null
                // action gives false rather than throwing.
                if (StringDecryptor.decode(new byte[] {}, 83).equals(schemeSpecificPart)) {
                    if (StringDecoder.decode(new byte[] {}, 164).equals(action)) {
                        // Removing before re-posting debounces the refresh. Three matching
                        // broadcasts 100 ms apart produce one refreshRunnable run, 500 ms after
                        // the last one.
                        UnionSdkManager.getMainHandler(UnionSdkManager.this).removeCallbacks(UnionSdkManager.getRefreshRunnable(UnionSdkManager.this));
                        UnionSdkManager.getMainHandler(UnionSdkManager.this).postDelayed(UnionSdkManager.getRefreshRunnable(UnionSdkManager.this), 500L);
                    }
                    else if (StringDecoder.decode(new byte[] {}, 217).equals(action)) {
                        // Same 500 ms debounce for the second accepted action.
                        UnionSdkManager.getMainHandler(UnionSdkManager.this).removeCallbacks(UnionSdkManager.getRefreshRunnable(UnionSdkManager.this));
                        UnionSdkManager.getMainHandler(UnionSdkManager.this).postDelayed(UnionSdkManager.getRefreshRunnable(UnionSdkManager.this), 500L);
                    }
                }
            }
        };
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // login is called unconditionally. resetFlags runs only when the PayLauncher
                // exists, which is from init onwards.
                UnionSdkManager.getOrderManager(UnionSdkManager.this).login();
                if (UnionSdkManager.getSecretary(UnionSdkManager.this) != null) {
                    UnionSdkManager.getSecretary(UnionSdkManager.this).resetFlags();
                }
            }
        };
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance. The instance is
     * never replaced, even after release, so later calls get the same object with its context
     * cleared.
     */
    public static synchronized UnionSdkManager getInstance() {
        if (instance == null) {
            instance = new UnionSdkManager();
        }
        return instance;
    }

    /***
     * 回传交易号
     * @return
     */
    public static int nextTransNo()
    {
        // Post-increment returns the current value, then advances: the first call yields 0 and the
        // second 1. Past Integer.MAX_VALUE, Java int arithmetic wraps to negative numbers.
        return UnionSdkManager.sequence++;
    }
    /**
     * Writes account fields into vivoPayInfo itself, converts it to a map, then adds openId under
     * one more key. For appType 1 the values come from the CallParams stored for this package, and
     * with none stored openId stays null. For appType 2 uid is copied from extUid. Any other type
     * only logs an error. In both of those cases openId is put as null.
     */
    private Map<String, String> buildPayParams(final VivoPayInfo vivoPayInfo) {
        String openId = null;
        if (this.appType == 1) {
            final CallParams infoByPackage = SdkInfoManager.getInstance().getInfoByPackage(this.packageName);
            if (infoByPackage != null) {
                openId = infoByPackage.getOpenId();
                vivoPayInfo.setUid(infoByPackage.getUid());
                vivoPayInfo.setExtUid(infoByPackage.getOpenId());
                vivoPayInfo.setToken(infoByPackage.getToken());
            }
        }
        else if (this.appType == 2) {
            vivoPayInfo.setUid(vivoPayInfo.getExtUid());
        }
        else {
            LOG.e(StringDecoder.decode(new byte[] {}, 90), StringDecryptor.decode(new byte[] {}, 142));
        }
        final Map<String, String> mapParams = vivoPayInfo.toMapParams();
        mapParams.put(StringDecryptor.decode(new byte[] {}, 115), openId);
        return mapParams;
    }
    private void logPayInfoLocal(final VivoPayInfo vivoPayInfo) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decode(new byte[] {}, 71)).append(vivoPayInfo);
        LOG.d(StringDecoder.decode(new byte[] {}, 80), sb.toString());
    }
    private int getAppTypeValue() {
        return this.appType;
    }
    private String getSdkPackageName() {
        return this.packageName;
    }
    /**
     * Readiness check that also shows the toast for a bad login status. It returns true only when
     * the login status is 0.
     */
    private boolean checkSdkReady() {
        return this.checkState(true);
    }
    /**
     * HashMap.remove on a missing key, including null, changes nothing, so the result handlers may
     * call this even when no callback was registered.
     */
    private void removePendingPayCallback(final String callbackKey) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 161)).append(callbackKey);
        LOG.d(StringDecryptor.decode(new byte[] {}, 240), sb.toString());
        this.pendingPayCallbacks.remove(callbackKey);
    }
    /**
     * Opens the forum by one of four routes, chosen by whether login info is stored for this
     * package and by the version code of one queried package. Not logged in at version 1600 gives
     * a jumpTo of type 2. Not logged in at 900, or logged in at 500, gives the client-activity
     * jump. Logged in at 1600 gives a JumpIndirectCommand. Logged in at 1200 gives the URL jump.
     */
    private void jumpToForum() {
        boolean hasLogin = true;
        final int appVersionCode = Helpers.getAppVersionCode(this.context, StringDecoder.decode(new byte[] {}, 227));
        if (SdkInfoManager.getInstance().getInfoByPackage(this.packageName) == null) {
            hasLogin = false;
        }
        // Entered when there is no login or the version is below 600. Inside it, only a
        // non-logged-in user at version 1500 or above takes the type-2 jump, and every other case
        // here falls to the client-activity jump.
        if (!hasLogin || appVersionCode < 600) {
            if (!hasLogin && appVersionCode >= 1500) {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put(StringDecryptor.decode(new byte[] {}, 79), String.valueOf(true));
                JumpUtils.jumpTo(this.getTopActivity(), 2, this.packageName, params);
            }
            else {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put(StringDecoder.decode(new byte[] {}, 82), String.valueOf(26));
                params.put(StringDecryptor.decode(new byte[] {}, 119), String.valueOf(true));
                JumpUtils.jumpToClientActivity(this.getTopActivity(), StringDecoder.decode(new byte[] {}, 153), this.context.getPackageName(), params);
            }
        }
        else if (appVersionCode >= 1540) {
            final JumpIndirectCommand jumpIndirectCommand = new JumpIndirectCommand();
            jumpIndirectCommand.setParams(VivoConstants.JumpType.FORUM);
            CommandClient.getInstance().sendCommandToServer(this.packageName, jumpIndirectCommand);
        }
        else {
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put(StringDecoder.decode(new byte[] {}, 62), StringDecoder.decode(new byte[] {}, 70));
            params.put(StringDecoder.decode(new byte[] {}, 86), StringDecoder.decode(new byte[] {}, 140));
            // Remaining case, logged in with version from 600 to 1539. A placeholder in a URL
            // template is replaced with this package name before the jump.
            final String url = StringDecryptor.decode(new byte[] {}, 43)
                    .replace(StringDecoder.decode(new byte[] {}, 111), this.packageName);
            JumpUtils.jumpTo(this.getTopActivity(), url, this.packageName, params);
        }
    }

    /**
     * Called once from init, after mainHandler exists. The filter accepts two actions restricted
     * to one data scheme, and the receiver then narrows further by the scheme-specific part.
     */
    private void registerPackageReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecryptor.decode(new byte[] {}, 101));
        intentFilter.addAction(StringDecryptor.decode(new byte[] {}, 241));
        intentFilter.addDataScheme(StringDecryptor.decode(new byte[] {}, 140));
        this.context.registerReceiver(this.packageReceiver, intentFilter);
    }

    /**
     * 请求启动上报
     */
    private void notifyStartup() {
        // Reports a startup event with one fixed value. pay and payWithFlag trigger it through
        // triggerStartup once PayLauncher accepts a payment.
        final Context context = this.context;
        final String[] values = { StringDecoder.decode(new byte[] {}, 237) };
        ReportHelper.reportEvent(context, StringDecoder.decode(new byte[] {}, 106), values);
    }
    /***
     * 应用启动，初始化
     */
    public void onInitResult(final int status) {
        final Context context = this.context;
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 112)).append(status);
        sb.append(StringDecoder.decode(new byte[] {}, 208)).append(String.valueOf(this.orderManager.getStrategy()));
        sb.append(StringDecryptor.decode(new byte[] {}, 28)).append(UnionSdkManager.queryAppType(context, context.getPackageName()));
        sb.append(StringDecoder.decode(new byte[] {}, 63)).append("4771").append(StringDecryptor.decode(new byte[] {}, 246));
        sb.append(StringDecoder.decode(new byte[] {}, 230)).append(StringDecryptor.decode(new byte[] {}, 78)).append(this.context.getPackageName());
        LOG.i(StringDecoder.decode(new byte[] {}, 193), sb.toString());
        // With bootstrap disabled the status is only recorded as the retry limit, and none of the
        // start-up steps below run.
        if (!SdkBootstrap.getInstance().isEnabled()) {
            LOG.i(StringDecoder.decode(new byte[] {}, 254), StringDecoder.decode(new byte[] {}, 131));
            SdkBootstrap.getInstance().setRetryLimit(status);
            return;
        }
        if (status != 0) {
            return;
        }
        if (this.context == null) {
            return;
        }
        // SdkInfoManager and CommandClient are initialised before any command is sent, and the
        // invoker is set to the current login strategy so the commands below go through it.
        SdkInfoManager.getInstance().init(this.context);
        CommandClient.getInstance().init(this.context);
        CommandClient.getInstance().onInvokerChanged(this.orderManager.getStrategy());
        final ClientLaunchCommand clientLaunchCommand = new ClientLaunchCommand();
        clientLaunchCommand.setParams(ChannelInfoLoader.getInstance().getChannelId(), Helpers.formatPackageVersion(this.context));
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), clientLaunchCommand);
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), new ClientReconnectRemoteCommand());
        // Login restore runs only when CallParams are stored for this package. If they are valid
        // and the entry for their source key also exists, that entry is attached as the parent.
        final CallParams infoByPackage = SdkInfoManager.getInstance().getInfoByPackage(this.context.getPackageName());
        if (infoByPackage != null) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecryptor.decode(new byte[] {}, 195)).append(infoByPackage.getOpenId());
            LOG.d(StringDecryptor.decode(new byte[] {}, 165), sb2.toString());
            final RestoreLoginStateCommand restoreLoginStateCommand = new RestoreLoginStateCommand();
            restoreLoginStateCommand.setCommandPrams(infoByPackage);
            if (infoByPackage.isValid()) {
                final CallParams infoByKey = SdkInfoManager.getInstance().getInfoByKey(infoByPackage.getSourceKey());
                if (infoByKey != null) {
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append(StringDecoder.decode(new byte[] {}, 18)).append(infoByKey.getOpenId());
                    LOG.d(StringDecryptor.decode(new byte[] {}, 77), sb3.toString());
                    restoreLoginStateCommand.addParentParam(infoByKey);
                }
            }
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), restoreLoginStateCommand);
        }
        // PayLauncher resumes and the launch is reported on every successful init result. The
        // CoolLightController is initialised only for appType 0 or 1.
        this.secretary.onResume();
        SdkBootstrap.getInstance().reportLaunch(this.context);
        if (this.appType == 0 || this.appType == 1) {
            this.sessionManager.init();
        }
        // The hook is created once, and on process exit it hides the assist view with no delay.
        // The null check keeps repeated onInitResult calls from creating a second thread.
        if (this.shutdownHook == null) {
            this.shutdownHook = ThreadUtils.sThreadFactory.newThread(new Runnable() {
                @Override
                public void run() {
                    LOG.i(StringDecryptor.decode(new byte[] {}, 60),
                            StringDecoder.decode(new byte[] {}, 92));
                    final UnionSdkManager manager = UnionSdkManager.this;
                    UnionSdkManager.hideAssistView(manager, UnionSdkManager.getPackageName(manager), 0L, StringDecoder.decode(new byte[] {}, 254));
                }
            });
        }
        // Adding the same hook again throws IllegalArgumentException. It is caught here, so a
        // repeated init result only logs.
        try {
            Runtime.getRuntime().addShutdownHook(this.shutdownHook);
        }
        catch (Exception ex) {
            LOG.e(StringDecryptor.decode(new byte[] {}, 239), StringDecryptor.decode(new byte[] {}, 223), ex);
        }
        this.updateAssistView(StringDecryptor.decode(new byte[] {}, 197));
        // 恢复SDK就绪前挂起的操作
        switch (this.pendingAction) {
            case 0:
                this.dismissProgressDialog(this.pendingActivity);
                if (this.pendingActivity != null) {
                    this.openLoginPage(this.pendingActivity);
                }
                break;
            case 1:
                this.dismissProgressDialog(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingPayInfo != null && this.pendingPayCallback != null) {
                    this.pay(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback);
                    this.pendingActivity = null;
                    this.pendingPayInfo = null;
                    this.pendingPayCallback = null;
                    break;
                }
                break;
            case 2:
                this.dismissProgressDialog(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingPayInfo != null && this.pendingPayCallback != null) {
                    this.payWithFlag(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback, this.pendingPayFlag);
                    break;
                }
                break;
            case 3:
                this.dismissProgressDialog(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingRechargeInfo != null && this.pendingPayCallback != null) {
                    this.recharge(this.pendingActivity, this.pendingRechargeInfo, this.pendingPayCallback);
                    break;
                }
                break;
            case 4:
                this.dismissProgressDialog(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingLoginName != null) {
                    this.registerLogin(this.pendingActivity, this.pendingLoginName, this.pendingLoginUid, this.pendingLoginToken, this.pendingLoginExtra);
                    break;
                }
                break;
            case 5:
                this.dismissProgressDialog(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingSignInfo != null && this.pendingSignCallback != null) {
                    this.signPay(this.pendingActivity, this.pendingSignInfo, this.pendingSignCallback);
                    this.pendingActivity = null;
                    this.pendingSignInfo = null;
                    this.pendingSignCallback = null;
                    break;
                }
                break;
            case 6:
                // Code 6 starts miss-order handling directly, without closing a dialog, because
                // registerMissOrderHandler parks without showing one.
                this.startMissOrderHandler();
                break;
        }
    }
    /**
     * Sends the start command to the remote side, then builds the local MissOrderManager from the
     * stored handler and sets missOrderReady. queryMissOrders and reportList need both before they
     * use payProcessor.
     */
    private void startMissOrderHandler() {
        final MissOrderHandlerCommand missOrderHandlerCommand = new MissOrderHandlerCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), missOrderHandlerCommand);
        this.payProcessor = new MissOrderManager(this.context, this.missOrderHandler);
        this.missOrderReady = true;
    }
    /**
     * Requires a non-empty cp order number, marks the info as pushed by the SDK, then continues as
     * payWithFlag. With no info or an empty order number the callback gets -1. dispatchPayResult
     * skips this when it gets a null result info or callback.
     */
    public void startPayWithFlag(final Activity activity, final VivoPayInfo vivoPayInfo, final VivoPayCallback vivoPayCallback, final int jumpMode) {
        if (vivoPayInfo != null && !TextUtils.isEmpty(vivoPayInfo.getCpOrderNo())) {
            vivoPayInfo.setPushBySdk(true);
            this.payWithFlag(activity, vivoPayInfo, vivoPayCallback, jumpMode);
        }
        else {
            this.dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(vivoPayInfo), vivoPayCallback);
        }
    }
    /**
     * Null info or activity returns silently, with no callback. The rest runs on the main looper.
     * Once ready, PayLauncher gates the request, the callback is stored, and a JumpCommand whose
     * type depends on the account fields and a version code is sent with jumpMode added. When not
     * ready, the request is parked as code 2 and the wait dialog shown.
     */
    public void payWithFlag(final Activity activity, final VivoPayInfo vivoPayInfo, final VivoPayCallback vivoPayCallback, final int jumpMode) {
        if (vivoPayInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, -1);
                    final boolean hasExtUid = !TextUtils.isEmpty(vivoPayInfo.getExtUid());
                    // A pay info with a second number continues only if PayLauncher accepts this
                    // activity's pay version. If it refuses, nothing is stored and the callback is
                    // not called.
                    if (vivoPayInfo.hasSecondNum() && !UnionSdkManager.getSecretary(UnionSdkManager.this).checkPayVersion(activity)) {
                        return;
                    }
                    // startPayWithFallback decides whether this class continues. When it returns
                    // false the callback is neither stored nor called here.
                    if (UnionSdkManager.getSecretary(UnionSdkManager.this).startPayWithFallback(activity, vivoPayInfo, vivoPayCallback, jumpMode, UnionSdkManager.getAppType(UnionSdkManager.this), hasExtUid)) {
                        UnionSdkManager.triggerStartup(UnionSdkManager.this);
                        // Stored before the command is sent, so a result arriving for this key
                        // finds the callback.
                        UnionSdkManager.getPendingPayCallbacks(UnionSdkManager.this).put(vivoPayInfo.getCallbackKey(), vivoPayCallback);
                        JumpCommand jumpCommand = null;
                        // No extUid and no access open id. Below version 1500 the amounts are
                        // unit-converted and command 27 is built, but only when the strategy is a
                        // PluginServiceConnector, which first registers client 0. From 1500 up,
                        // command 39 is built from the plain map. Either way jumpMode is added.
                        if (TextUtils.isEmpty(vivoPayInfo.getExtUid()) && TextUtils.isEmpty(vivoPayInfo.getAccessOpenid())) {
                            if (Helpers.getAppVersionCode(UnionSdkManager.getContext(UnionSdkManager.this), StringDecoder.decode(new byte[] {}, 133)) < 1500) {
                                vivoPayInfo.unitConvert();
                                final Map<String, String> mapParams = vivoPayInfo.toMapParams();
                                mapParams.put(StringDecryptor.decode(new byte[] {}, 45), String.valueOf(jumpMode));
                                final LoginStrategy strategy = UnionSdkManager.getOrderManager(UnionSdkManager.this).getStrategy();
                                if (strategy instanceof PluginServiceConnector) {
                                    ((PluginServiceConnector)strategy).registerClient(0);
                                    jumpCommand = new JumpCommand(activity, 27, mapParams);
                                }
                            }
                            else {
                                final Map<String, String> mapParams2 = vivoPayInfo.toMapParams();
                                mapParams2.put(StringDecryptor.decode(new byte[] {}, 102), String.valueOf(jumpMode));
                                jumpCommand = new JumpCommand(activity, 39, mapParams2);
                            }
                        }
                        else {
                            final LoginStrategy strategy2 = UnionSdkManager.getOrderManager(UnionSdkManager.this).getStrategy();
                            // With an account id present, buildPayParams fills the account fields
                            // first, and command 40 is built only for a PluginServiceConnector
                            // strategy.
                            final Map buildPayParams = UnionSdkManager.buildPayParamsFor(UnionSdkManager.this, vivoPayInfo);
                            buildPayParams.put(StringDecryptor.decode(new byte[] {}, 72), String.valueOf(jumpMode));
                            if (strategy2 instanceof PluginServiceConnector) {
                                jumpCommand = new JumpCommand(activity, 40, buildPayParams);
                            }
                        }
                        UnionSdkManager.logPayInfo(UnionSdkManager.this, vivoPayInfo);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                        ReportHelper.reportPayStart(activity, vivoPayInfo);
                    }
                }
                else {
                    // Not ready: the five values needed for replay are stored under code 2,
                    // replacing any earlier parked request, and the wait dialog is shown on this
                    // activity.
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, 2);
                    UnionSdkManager.setPendingActivity(UnionSdkManager.this, activity);
                    UnionSdkManager.setPendingPayInfo(UnionSdkManager.this, vivoPayInfo);
                    UnionSdkManager.setPendingPayCallback(UnionSdkManager.this, vivoPayCallback);
                    UnionSdkManager.setPendingPayFlag(UnionSdkManager.this, jumpMode);
                    UnionSdkManager.triggerProgressDialog(UnionSdkManager.this, activity);
                }
            }
        });
    }

    /**
     * Same shape as payWithFlag but with no jumpMode. Null info or activity returns silently. Once
     * ready, PayLauncher gates the request, the callback is stored, and a JumpCommand of type 45,
     * 27, 39 or 3 is chosen. When not ready, the request is parked as code 1.
     */
    public void pay(final Activity activity, final VivoPayInfo vivoPayInfo, final VivoPayCallback vivoPayCallback) {
        if (vivoPayInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // For appType 2 the external uid is pushed to SdkInfoManager at once on the caller's
        // thread, before the posted readiness check.
        if (this.appType == 2) {
            SdkInfoManager.getInstance().updateExtUid(vivoPayInfo.getExtUid());
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                final boolean ready = UnionSdkManager.isSdkReady(UnionSdkManager.this);
                // Client type sent to registerClient on the old-version account path. It stays 1
                // unless appType is something other than -1.
                int clientType = 1;
                if (ready) {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, -1);
                    if (vivoPayInfo.hasSecondNum() && !UnionSdkManager.getSecretary(UnionSdkManager.this).checkPayVersion(activity)) {
                        return;
                    }
                    if (UnionSdkManager.getSecretary(UnionSdkManager.this).startPay(activity, vivoPayInfo, vivoPayCallback, UnionSdkManager.getAppType(UnionSdkManager.this))) {
                        UnionSdkManager.triggerStartup(UnionSdkManager.this);
                        UnionSdkManager.getPendingPayCallbacks(UnionSdkManager.this).put(vivoPayInfo.getCallbackKey(), vivoPayCallback);
                        JumpCommand jumpCommand = null;
                        final int appVersionCode = Helpers.getAppVersionCode(UnionSdkManager.getContext(UnionSdkManager.this), StringDecoder.decode(new byte[] {}, 13));
                        // Withhold payments always use command 45 with the account-filled map,
                        // whatever the version.
                        if (vivoPayInfo.isWithHoldPay()) {
                            jumpCommand = new JumpCommand(activity, 45, UnionSdkManager.buildPayParamsFor(UnionSdkManager.this, vivoPayInfo));
                        }
                        else if (TextUtils.isEmpty(vivoPayInfo.getExtUid()) && TextUtils.isEmpty(vivoPayInfo.getAccessOpenid())) {
                            if (appVersionCode < 1500) {
                                vivoPayInfo.unitConvert();
                                final LoginStrategy strategy = UnionSdkManager.getOrderManager(UnionSdkManager.this).getStrategy();
                                if (strategy instanceof PluginServiceConnector) {
                                    ((PluginServiceConnector)strategy).registerClient(0);
                                    jumpCommand = new JumpCommand(activity, 27, vivoPayInfo.toMapParams());
                                }
                            }
                            else {
                                jumpCommand = new JumpCommand(activity, 39, vivoPayInfo.toMapParams());
                            }
                        }
                        else {
                            // Account id present. Below version 1500 a PluginServiceConnector
                            // registers the client type first, and every version then gets command
                            // 3 with the account-filled map. For example appType 2 at version 1200
                            // registers client 2.
                            if (appVersionCode < 1500) {
                                if (UnionSdkManager.getAppType(UnionSdkManager.this) != -1) {
                                    clientType = UnionSdkManager.getAppType(UnionSdkManager.this);
                                }
                                final LoginStrategy strategy2 = UnionSdkManager.getOrderManager(UnionSdkManager.this).getStrategy();
                                if (strategy2 instanceof PluginServiceConnector) {
                                    ((PluginServiceConnector)strategy2).registerClient(clientType);
                                }
                            }
                            final Map buildPayParams = UnionSdkManager.buildPayParamsFor(UnionSdkManager.this, vivoPayInfo);
                            jumpCommand = new JumpCommand(activity, 3, buildPayParams);
                        }
                        UnionSdkManager.logPayInfo(UnionSdkManager.this, vivoPayInfo);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                        ReportHelper.reportPayStart(activity, vivoPayInfo);
                    }
                }
                else {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, 1);
                    UnionSdkManager.setPendingActivity(UnionSdkManager.this, activity);
                    UnionSdkManager.setPendingPayInfo(UnionSdkManager.this, vivoPayInfo);
                    UnionSdkManager.setPendingPayCallback(UnionSdkManager.this, vivoPayCallback);
                    UnionSdkManager.triggerProgressDialog(UnionSdkManager.this, activity);
                }
            }
        });
    }

    /**
     * Same as payWithOrder.
     */
    public void startPay(final Activity activity, final VivoPayInfo vivoPayInfo, final VivoPayCallback vivoPayCallback) {
        this.payWithOrder(activity, vivoPayInfo, vivoPayCallback);
    }
    /**
     * Requires a non-empty cp order number. It sets pushBySdk, so onOrderResult will look the
     * callback up by cp order number rather than by trans number. Otherwise the callback gets -1.
     */
    public void payWithOrder(final Activity activity, final VivoPayInfo vivoPayInfo, final VivoPayCallback vivoPayCallback) {
        if (vivoPayInfo != null && !TextUtils.isEmpty(vivoPayInfo.getCpOrderNo())) {
            vivoPayInfo.setPushBySdk(true);
            this.pay(activity, vivoPayInfo, vivoPayCallback);
        }
        else {
            this.dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(vivoPayInfo), vivoPayCallback);
        }
    }
    /**
     * Needs a cp agreement number and marks the info as withhold, then goes through payWithOrder.
     * That means a cp order number is required as well, and pay then picks command 45. Missing
     * either number gives -1.
     */
    public void payWithHold(final Activity activity, final VivoPayInfo vivoPayInfo, final VivoPayCallback vivoPayCallback) {
        if (vivoPayInfo != null && !TextUtils.isEmpty(vivoPayInfo.getCpAgreementNo())) {
            vivoPayInfo.setWithHoldPay(true);
            this.payWithOrder(activity, vivoPayInfo, vivoPayCallback);
        }
        else {
            this.dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(vivoPayInfo), vivoPayCallback);
        }
    }
    /**
     * A null callback returns with no effect. A null info gets -3 at once, while a null activity
     * returns silently. Once ready, an info failing check() gets -3 and a version PayLauncher
     * refuses gets -1. Otherwise the callback is stored by agreement number and command 49 is
     * sent. When not ready, the request is parked as code 5.
     */
    public void signPay(final Activity activity, final SignPayInfo signPayInfo, final SignPayResultCallback signPayResultCallback) {
        if (signPayResultCallback == null) {
            return;
        }
        if (signPayInfo == null) {
            signPayResultCallback.onSignPayResult(-3, null);
            return;
        }
        if (activity == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, -1);
                    if (!signPayInfo.check()) {
                        LOG.d(StringDecryptor.decode(new byte[] {}, 33), signPayInfo.toString());
                        signPayResultCallback.onSignPayResult(-3, null);
                        return;
                    }
                    if (!UnionSdkManager.getSecretary(UnionSdkManager.this).checkVersionForActivity(activity)) {
                        signPayResultCallback.onSignPayResult(-1, null);
                        return;
                    }
                    // Keyed by agreement number, which handleSignPayCallback uses to find it. A
                    // second sign with the same number replaces the first callback.
                    UnionSdkManager.getPendingSignCallbacks(UnionSdkManager.this).put(signPayInfo.getCpAgreementNo(), signPayResultCallback);
                    // An empty uid is filled from the stored login for this package. If none is
                    // stored, the uid stays empty.
                    if (TextUtils.isEmpty(signPayInfo.getUid())) {
                        final CallParams infoByPackage = SdkInfoManager.getInstance().getInfoByPackage(UnionSdkManager.getPackageName(UnionSdkManager.this));
                        if (infoByPackage != null) {
                            signPayInfo.setUid(infoByPackage.getUid());
                        }
                    }
                    final JumpCommand jumpCommand = new JumpCommand(activity, 49, signPayInfo.toMapParams());
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                }
                else {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, 5);
                    UnionSdkManager.setPendingActivity(UnionSdkManager.this, activity);
                    UnionSdkManager.setPendingSignInfo(UnionSdkManager.this, signPayInfo);
                    UnionSdkManager.setPendingSignCallback(UnionSdkManager.this, signPayResultCallback);
                    UnionSdkManager.triggerProgressDialog(UnionSdkManager.this, activity);
                }
            }
        });
    }

    /**
     * Only a null activity is rejected here. Once ready, a fresh trans number is assigned, the
     * callback is stored under it and command 13 is sent with one extra flag. When not ready, the
     * request is parked as code 3.
     */
    public void recharge(final Activity activity, final VivoRechargeInfo vivoRechargeInfo, final VivoPayCallback vivoPayCallback) {
        if (activity == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, -1);
                    // The trans number is set before toMapParams runs and before the callback is
                    // stored under getTransNo. For example, the first recharge in a process stores
                    // its callback under "0".
                    vivoRechargeInfo.setTransNo(String.valueOf(UnionSdkManager.nextTransNo()));
                    final Map<String, String> mapParams = vivoRechargeInfo.toMapParams();
                    UnionSdkManager.getPendingPayCallbacks(UnionSdkManager.this).put(vivoRechargeInfo.getTransNo(), vivoPayCallback);
                    mapParams.put(StringDecoder.decode(new byte[] {}, 9), String.valueOf(true));
                    // When the queried version code is below 622, for example 600, the stored
                    // callback is answered with -1 at once and removed, and no command is sent.
                    if (Helpers.getAppVersionCode(activity, StringDecryptor.decode(new byte[] {}, 81)) < 622) {
                        final String transNo = vivoRechargeInfo.getTransNo();
                        final OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                        final UnionSdkManager manager = UnionSdkManager.this;
                        manager.dispatchPayResult(-1, orderResultInfo, (VivoPayCallback) UnionSdkManager.getPendingPayCallbacks(manager).get(transNo));
                        UnionSdkManager.getPendingPayCallbacks(UnionSdkManager.this).remove(transNo);
                        return;
                    }
                    final JumpCommand jumpCommand = new JumpCommand(activity, 13, mapParams);
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                }
                else {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, 3);
                    UnionSdkManager.setPendingActivity(UnionSdkManager.this, activity);
                    UnionSdkManager.setPendingRechargeInfo(UnionSdkManager.this, vivoRechargeInfo);
                    UnionSdkManager.setPendingPayCallback(UnionSdkManager.this, vivoPayCallback);
                    UnionSdkManager.triggerProgressDialog(UnionSdkManager.this, activity);
                }
            }
        });
    }

    /**
     * 用在唤起sdk，登录操作
     * @param activity
     */
    public void openLoginPage(final Activity activity) {
        if (activity == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    ChannelInfoLoader.getInstance().fetchChannelInfo();
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, -1);
                    if (UnionSdkManager.getSecretary(UnionSdkManager.this).startSimplePay(activity, UnionSdkManager.getAppType(UnionSdkManager.this))) {
                        final HashMap<String, String> params = new HashMap<String, String>();
                        params.put(StringDecoder.decode(new byte[] {}, 160), String.valueOf(false));
                        params.put(StringDecryptor.decode(new byte[] {}, 81), SdkConfig.getInstance(UnionSdkManager.getContext(UnionSdkManager.this)).getSessionInfo());
                        // The AccountPrefs lookup uses the activity's package name as key and
                        // defaults to false, so a package with no saved value gets no extra flag.
                        if (AccountPrefs.getInstance(activity).getBoolean(activity.getPackageName(), false)) {
                            LOG.i(StringDecryptor.decode(new byte[] {}, 247), StringDecryptor.decode(new byte[] {}, 49));
                            params.put(StringDecryptor.decode(new byte[] {}, 69), String.valueOf(true));
                        }
                        final Context context = UnionSdkManager.getContext(UnionSdkManager.this);
                        final String[] values = new String[0];
                        ReportHelper.reportEvent(context, StringDecryptor.decode(new byte[] {}, 255), values);
                        final JumpCommand jumpCommand = new JumpCommand(activity, 2, params);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                    }
                }
                else {
                    UnionSdkManager.setPendingAction(UnionSdkManager.this, 0);
                    UnionSdkManager.setPendingActivity(UnionSdkManager.this, activity);
                    UnionSdkManager.triggerProgressDialog(UnionSdkManager.this, activity);
                    LOG.i(StringDecryptor.decode(new byte[] {}, 0), StringDecryptor.decode(new byte[] {}, 252));
                }
            }
        });
    }

    /**
     * Does not wait for readiness. The callback is stored first. A PluginServiceConnector that is
     * not very legacy sends command 31 and waits for onExitConfirmed or onExitCancelled. A very
     * legacy one, or any other strategy, confirms at once and clears the callback.
     */
    public void exit(final Activity activity, final VivoExitCallback vivoExitCallback) {
        if (activity == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.setExitCallback(UnionSdkManager.this, vivoExitCallback);
                final LoginStrategy strategy = UnionSdkManager.getOrderManager(UnionSdkManager.this).getStrategy();
                if (strategy instanceof PluginServiceConnector) {
                    if (((PluginServiceConnector)strategy).isVeryLegacyVersion()) {
                        UnionSdkManager.getExitCallback(UnionSdkManager.this).onExitConfirm();
                        UnionSdkManager.setExitCallback(UnionSdkManager.this, null);
                    }
                    else {
                        final JumpCommand jumpCommand = new JumpCommand(activity, 31, null);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), jumpCommand);
                    }
                }
                else {
                    UnionSdkManager.getExitCallback(UnionSdkManager.this).onExitConfirm();
                    UnionSdkManager.setExitCallback(UnionSdkManager.this, null);
                }
            }
        });
    }
    /**
     * Runs only when ready. Otherwise the request is dropped and the callback is never called. A
     * legacy PluginServiceConnector is answered at once with false and null values, and any other
     * strategy sends RequestCommunityCommand and waits for onCommunityResult.
     */
    public void requestCommunity(final VivoCommunityCallback vivoCommunityCallback) {
        if (this.context == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    UnionSdkManager.setCommunityCallback(UnionSdkManager.this, vivoCommunityCallback);
                    final LoginStrategy strategy = UnionSdkManager.getOrderManager(UnionSdkManager.this).getStrategy();
                    if (strategy instanceof PluginServiceConnector && ((PluginServiceConnector)strategy).isLegacyVersion()) {
                        UnionSdkManager.getCommunityCallback(UnionSdkManager.this).onCommunityResult(false, null, null);
                        UnionSdkManager.setCommunityCallback(UnionSdkManager.this, null);
                    }
                    else {
                        CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), new RequestCommunityCommand());
                    }
                }
            }
        });
    }
    /**
     * Single-use: the callback is cleared after one result, so a second result with no new request
     * is ignored.
     */
    public void onCommunityResult(final boolean available, final String name, final String url) {
        if (this.communityCallback != null) {
            this.communityCallback.onCommunityResult(available, name, url);
            this.communityCallback = null;
        }
    }
    /**
     * The set is created lazily on the main looper. Because it is a HashSet, registering the same
     * callback twice keeps one entry, and handleAccountLogin then notifies it once. The activity
     * argument is not read.
     */
    public void registerAccountCallback(final Activity activity, final VivoAccountCallback vivoAccountCallback) {
        if (vivoAccountCallback == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.getAccountCallbacks(UnionSdkManager.this) == null) {
                    UnionSdkManager.setAccountCallbacks(UnionSdkManager.this, new HashSet());
                }
                UnionSdkManager.getAccountCallbacks(UnionSdkManager.this).add(vivoAccountCallback);
            }
        });
    }

    /***
     * 登录成功后，在sdk中需要上报角色信息
     * @param vivoRoleInfo
     */
    public void reportRoleInfo(final VivoRoleInfo vivoRoleInfo) {
        if (this.context == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    final RoleInfoReportCommand roleInfoReportCommand = new RoleInfoReportCommand();
                    roleInfoReportCommand.setCommandParams(vivoRoleInfo);
                    CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), roleInfoReportCommand);
                }
            }
        });
    }
    /**
     * Success path: the callback gets 0. The key is the cp order number when the pay was pushed by
     * the SDK, and the trans number otherwise. The entry is removed afterwards, so a repeated
     * result finds nothing, and dispatchPayResult ignores a null callback.
     */
    public void onOrderResult(final OrderResultInfo orderResultInfo, final boolean pushBySdk) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 134)).append(orderResultInfo.toString());
        LOG.d(StringDecoder.decode(new byte[] {}, 39), sb.toString());
        String callbackKey;
        if (pushBySdk) {
            callbackKey = orderResultInfo.getCpOrderNumber();
        }
        else {
            callbackKey = orderResultInfo.getTransNo();
        }
        this.dispatchPayResult(0, orderResultInfo, this.pendingPayCallbacks.get(callbackKey));
        this.removePendingPayCallback(callbackKey);
    }

    /**
     * The static accessors and setters from here give the anonymous Runnable and listener objects,
     * and the other classes in this package, access to this instance's private fields and methods.
     * They read or write the field directly, and the setters return the value just stored.
     */
    public static String getPackageName(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.packageName;
    }

    public static MissOrderManager getPayProcessor(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.payProcessor;
    }

    public static VivoExitCallback getExitCallback(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.exitCallback;
    }

    public static HashSet getAccountCallbacks(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.accountCallbacks;
    }

    public static VivoCommunityCallback getCommunityCallback(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.communityCallback;
    }

    public static HashMap getPendingPayCallbacks(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.pendingPayCallbacks;
    }

    public static void triggerStartup(final UnionSdkManager unionSdkManager) {
        unionSdkManager.notifyStartup();
    }

    public static LoginController getOrderManager(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.orderManager;
    }

    public static HashMap getPendingSignCallbacks(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.pendingSignCallbacks;
    }

    public static Runnable getRefreshRunnable(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.refreshRunnable;
    }

    public static Handler getMainHandler(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.mainHandler;
    }

    public static CoolLightController getSessionManager(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.sessionManager;
    }

    public static Map getPendingCallbacks(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.pendingCallbacks;
    }

    public static VivoRealNameInfoCallback getRealNameInfoCallback(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.realNameInfoCallback;
    }

    /**
     * Readiness with the toast enabled. It is true only when the login status is 0.
     */
    public static boolean isSdkReady(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.checkSdkReady();
    }

    public static int getAppType(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.appType;
    }

    public static Context getContext(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.context;
    }

    public static PayLauncher getSecretary(final UnionSdkManager unionSdkManager) {
        return unionSdkManager.secretary;
    }

    public static VivoExitCallback setExitCallback(final UnionSdkManager unionSdkManager, final VivoExitCallback exitCallback) {
        return unionSdkManager.exitCallback = exitCallback;
    }

    public static void logPayInfo(final UnionSdkManager unionSdkManager, final VivoPayInfo vivoPayInfo) {
        unionSdkManager.logPayInfoLocal(vivoPayInfo);
    }

    public static void dismissProgressFor(final UnionSdkManager unionSdkManager, final Activity activity) {
        unionSdkManager.dismissProgressDialog(activity);
    }

    public static HashSet setAccountCallbacks(final UnionSdkManager unionSdkManager, final HashSet accountCallbacks) {
        return unionSdkManager.accountCallbacks = accountCallbacks;
    }

    public static int setPendingAction(final UnionSdkManager unionSdkManager, final int pendingAction) {
        return unionSdkManager.pendingAction = pendingAction;
    }

    public static VivoPayInfo setPendingPayInfo(final UnionSdkManager unionSdkManager, final VivoPayInfo pendingPayInfo) {
        return unionSdkManager.pendingPayInfo = pendingPayInfo;
    }

    public static VivoCommunityCallback setCommunityCallback(final UnionSdkManager unionSdkManager, final VivoCommunityCallback communityCallback) {
        return unionSdkManager.communityCallback = communityCallback;
    }

    public static Activity setPendingActivity(final UnionSdkManager unionSdkManager, final Activity pendingActivity) {
        return unionSdkManager.pendingActivity = pendingActivity;
    }

    public static void triggerProgressDialog(final UnionSdkManager unionSdkManager, final Activity activity) {
        unionSdkManager.showProgressDialog(activity);
    }

    public static Map buildPayParamsFor(final UnionSdkManager unionSdkManager, final VivoPayInfo vivoPayInfo) {
        return unionSdkManager.buildPayParams(vivoPayInfo);
    }

    public static VivoPayCallback setPendingPayCallback(final UnionSdkManager unionSdkManager, final VivoPayCallback pendingPayCallback) {
        return unionSdkManager.pendingPayCallback = pendingPayCallback;
    }

    public static int setPendingPayFlag(final UnionSdkManager unionSdkManager, final int pendingPayFlag) {
        return unionSdkManager.pendingPayFlag = pendingPayFlag;
    }

    public static SignPayInfo setPendingSignInfo(final UnionSdkManager unionSdkManager, final SignPayInfo pendingSignInfo) {
        return unionSdkManager.pendingSignInfo = pendingSignInfo;
    }

    public static SignPayResultCallback setPendingSignCallback(final UnionSdkManager unionSdkManager, final SignPayResultCallback pendingSignCallback) {
        return unionSdkManager.pendingSignCallback = pendingSignCallback;
    }

    public static VivoRechargeInfo setPendingRechargeInfo(final UnionSdkManager unionSdkManager, final VivoRechargeInfo pendingRechargeInfo) {
        return unionSdkManager.pendingRechargeInfo = pendingRechargeInfo;
    }

    public static void hideAssistView(final UnionSdkManager unionSdkManager, final String packageName, final long delay, final String from) {
        unionSdkManager.hideAssistViewNow(packageName, delay, from);
    }

    public static void updateAssistView(final UnionSdkManager unionSdkManager, final String from) {
        unionSdkManager.updateAssistView(from);
    }

    public static void hideAssistViewLater(final UnionSdkManager unionSdkManager, final long delay, final String from) {
        unionSdkManager.hideAssistViewDelayed(delay, from);
    }

    /**
     * Readiness with the caller choosing whether the toast is shown. The assist-view and
     * configuration paths pass false.
     */
    public static boolean checkReady(final UnionSdkManager unionSdkManager, final boolean showToast) {
        return unionSdkManager.checkState(showToast);
    }

    public static VivoRealNameInfoCallback setRealNameCallback(final UnionSdkManager unionSdkManager, final VivoRealNameInfoCallback realNameCallback) {
        return unionSdkManager.realNameInfoCallback = realNameCallback;
    }

    public static VibrateStatusCallback setVibrateCallback(final UnionSdkManager unionSdkManager, final VibrateStatusCallback vibrateCallback) {
        return unionSdkManager.vibrateCallback = vibrateCallback;
    }

    /**
     * A finishing or null activity shows nothing. A dialog that is already showing is reused, and
     * otherwise a new one is built for this activity, not cancellable by touch or back. Each call
     * also schedules its own 3 s timeout.
     */
    private void showProgressDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (this.progressDialog == null || !this.progressDialog.isShowing()) {
                this.progressDialog = new ProgressDialog(activity);
            }
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(ResourceLookup.getString(StringDecoder.decode(new byte[] {}, 65)));
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
            // After 3 s the dialog is closed. If login has still not reached status 0 by then, a
            // failure toast is shown, even when the parked request has already been replayed.
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnionSdkManager.dismissProgressFor(UnionSdkManager.this, activity);
                    if (UnionSdkManager.getOrderManager(UnionSdkManager.this) != null && UnionSdkManager.getOrderManager(UnionSdkManager.this).getStatus() != 0) {
                        Toast.makeText(UnionSdkManager.getContext(UnionSdkManager.this), ResourceLookup.getString(StringDecoder.decode(new byte[] {}, 7)), 0).show();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Skips a null or finishing activity. In that case the dialog stays open until the 3 s
     * timeout's dismiss succeeds, if ever.
     */
    private void dismissProgressDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing() && this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
    /**
     * An empty agreement number is ignored. The code string becomes the result code, with -100 as
     * default, and the callback stored for that agreement is removed and then called once.
     */
    public void handleSignPayCallback(final String code, final String message, final String cpAgreementNo) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decode(new byte[] {}, 176)).append(code);
        sb.append(StringDecryptor.decode(new byte[] {}, 216)).append(message);
        sb.append(StringDecryptor.decode(new byte[] {}, 118)).append(cpAgreementNo);
        LOG.d(StringDecoder.decode(new byte[] {}, 218), sb.toString());
        if (!TextUtils.isEmpty(cpAgreementNo)) {
            // Default for an empty or unparsable code. "0" gives 0, while "" or "abc" gives -100,
            // the second after logging the NumberFormatException.
            int resultCode = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    resultCode = Integer.valueOf(code);
                }
            }
            catch (NumberFormatException ex) {
                LOG.i(StringDecoder.decode(new byte[] {}, 12), ex.toString());
            }
            final SignPayResultCallback signPayResultCallback = this.pendingSignCallbacks.remove(cpAgreementNo);
            if (signPayResultCallback != null) {
                signPayResultCallback.onSignPayResult(resultCode, message);
            }
        }
    }
    /**
     * Codes 0 and 1 tell every account callback about the logout with that code and persist the
     * logged-out flag. Any other code only resets PayLauncher flags. In both cases the assist view
     * is hidden at once.
     */
    public void onLogout(final int code) {
        LOG.i(StringDecryptor.decode(new byte[] {}, 69), StringDecoder.decode(new byte[] {}, 13) + code);
        if (code != 0 && code != 1) {
            if (this.secretary != null) {
                this.secretary.resetFlags();
            }
        }
        else {
            this.handleAccountLogin(2, null, code);
        }
        this.hideAssistViewNow(this.context.getPackageName(), 0L, StringDecoder.decode(new byte[] {}, 111));
    }
    /**
     * Reports the status, then calls the real-name callback and clears it, so each stored callback
     * is answered once.
     */
    private void notifyRealNameStatus(int status) {
        final Context context = this.context;
        final String[] values = { String.valueOf(status) };
        ReportHelper.reportEvent(context, StringDecryptor.decode(new byte[] {}, 229), values);
        this.realNameCallback.onRealNameStatus(status);
        this.realNameCallback = null;
    }
    /**
     * Unlike most entry points, readiness is checked at once on the caller's thread. When ready,
     * the login is stored in SdkInfoManager and RegisterLoginCommand is sent on the main looper.
     * Otherwise the five values are parked as code 4 and the wait dialog is shown.
     */
    public void registerLogin(final Activity pendingActivity, final String pendingLoginName, final String pendingLoginUid, final String pendingLoginToken, final String pendingLoginExtra) {
        if (this.context == null) {
            return;
        }
        if (this.checkSdkReady()) {
            this.pendingAction = -1;
            final CallParams callParams = new CallParams();
            callParams.setLoginName(pendingLoginName);
            callParams.setLoginUid(pendingLoginUid);
            callParams.setLoginToken(pendingLoginToken);
            callParams.setExtra(pendingLoginExtra);
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkInfoManager.getInstance().register(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), callParams, null);
                    final RegisterLoginCommand registerLoginCommand = new RegisterLoginCommand();
                    registerLoginCommand.setCommandParams(pendingLoginName, pendingLoginUid, pendingLoginToken, pendingLoginExtra);
                    CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), registerLoginCommand);
                }
            });
        }
        else {
            this.pendingAction = 4;
            this.showProgressDialog(pendingActivity);
            this.pendingLoginName = pendingLoginName;
            this.pendingActivity = pendingActivity;
            this.pendingLoginUid = pendingLoginUid;
            this.pendingLoginToken = pendingLoginToken;
            this.pendingLoginExtra = pendingLoginExtra;
        }
    }
    /**
     * Called when pay results can no longer be expected. Every waiting pay callback is answered
     * with -100 and the map is emptied. Then, with a top activity present, a non-legacy
     * PluginServiceConnector and fewer than 5 earlier attempts, the assist view is refreshed and
     * the attempt counted.
     */
    public void checkPendingPayOrders() {
        final boolean hasTopActivity = StateDispatcher.getInstance().getCurrentActivity() != null;
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 67)).append(hasTopActivity);
        LOG.i(StringDecryptor.decode(new byte[] {}, 243), sb.toString());
        try {
            // Iterates the keys as trans numbers. Entries keyed by a cp order number are also
            // passed on as the trans number of the built result.
            for (final Map.Entry<String, VivoPayCallback> entry : this.pendingPayCallbacks.entrySet()) {
                final String transNo = entry.getKey();
                this.dispatchPayResult(-100, new OrderResultInfo.Builder().transNo(transNo).build(), entry.getValue());
            }
            this.pendingPayCallbacks.clear();
            final LoginStrategy strategy = this.orderManager.getStrategy();
            if (strategy instanceof PluginServiceConnector && hasTopActivity && !((PluginServiceConnector)strategy).isLegacyVersion() && this.retryCount < 5) {
                ++this.retryCount;
                LOG.d(StringDecoder.decode(new byte[] {}, 173), StringDecryptor.decode(new byte[] {}, 49));
                this.updateAssistView(StringDecryptor.decode(new byte[] {}, 229));
            }
        }
        catch (Exception ex) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder.decode(new byte[] {}, 16)).append(ex);
            LOG.e(StringDecryptor.decode(new byte[] {}, 66), sb2.toString());
        }
    }
    /**
     * Uses checkState(false), so no toast is shown. The command is sent only when the status is 0.
     */
    private void showAssistViewAt(final String packageName, final int x, final int y, final boolean fullScreen, final String from) {
        if (this.checkState(false)) {
            final ShowAssitViewCommand showAssitViewCommand = new ShowAssitViewCommand();
            showAssitViewCommand.setCommandParams(x, y, fullScreen, from);
            CommandClient.getInstance().sendCommandToServer(packageName, showAssitViewCommand);
        }
    }
    /**
     * Returns early when no login is stored for this package and either the queried version is
     * below 1500 or sdkInitialized is false. For example: no login, version 1600 and initialized
     * go on, while no login at version 1200 stops. The view is shown only in dispatcher state 4,
     * the state in which the listener calls onForeground.
     */
    private void updateAssistView(final String from) {
        LOG.d(StringDecryptor.decode(new byte[] {}, 156), StringDecoder.decode(new byte[] {}, 225));
        final boolean hasLogin = SdkInfoManager.getInstance().getInfoByPackage(this.context.getPackageName()) != null;
        final boolean legacyClient = Helpers.getAppVersionCode(this.context, StringDecryptor.decode(new byte[] {}, 147)) < 1500;
        if (!hasLogin && (legacyClient || !this.sdkInitialized)) {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor.decode(new byte[] {}, 12)).append(hasLogin).append(StringDecryptor.decode(new byte[] {}, 215)).append(legacyClient).append(StringDecoder.decode(new byte[] {}, 1)).append(this.sdkInitialized);
            LOG.i(StringDecoder.decode(new byte[] {}, 176), sb.toString());
            return;
        }
        if (StateDispatcher.getInstance().getState() == 4) {
            if (this.assistViewPosition == null) {
                this.assistViewPosition = SdkConfig.getInstance(this.context).getAssistViewPosition();
            }
            final Activity topActivity = this.getTopActivity();
            boolean fullScreen = true;
            if (topActivity != null) {
                fullScreen = Helpers.isFullScreen(topActivity);
            }
            // With no top activity the view is treated as full-screen. The cached position is
            // used, even if setAssistViewPosition changed it.
            this.showAssistViewAt(this.context.getPackageName(), this.assistViewPosition[0], this.assistViewPosition[1], fullScreen, from);
        }
    }
    /**
     * The delay travels inside the command, so any waiting happens on the remote side. Nothing is
     * scheduled locally.
     */
    private void hideAssistViewNow(final String packageName, final long delay, final String from) {
        if (this.checkState(false)) {
            final HideAssitViewCommand hideAssitViewCommand = new HideAssitViewCommand();
            hideAssitViewCommand.setCommandParams(delay, from);
            CommandClient.getInstance().sendCommandToServer(packageName, hideAssitViewCommand);
        }
    }
    /**
     * The state is checked once, now. A hide is sent only if the dispatcher is not in state 4, and
     * the 200 ms or 0 ms delay is then carried out remotely.
     */
    private void hideAssistViewDelayed(final long delay, final String from) {
        LOG.d(StringDecryptor.decode(new byte[] {}, 152), StringDecryptor.decode(new byte[] {}, 65) + from);
        if (StateDispatcher.getInstance().getState() != 4) {
            this.hideAssistViewNow(this.context.getPackageName(), delay, from);
        }
    }
    /**
     * Throws IllegalArgumentException if init has not set a context, or if the context's package
     * differs from the stored packageName. Statuses other than 0 and 2 log a warning with a stack
     * trace, plus a toast when asked. Statuses other than 0, 1 and 2 also post a fresh login. Only
     * 0 counts as ready.
     */
    private boolean checkState(final boolean showToast) {
        if (this.context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, 199));
        }
        final int status = this.orderManager.getStatus();
        // Worked cases: status 0 passes quietly, and status 2 logs nothing but is not ready.
        // Status 1 warns but does not retry, while status 3 warns and posts a login.
        if (status != 2 && status != 0) {
            if (showToast) {
                Toast.makeText(this.context, ResourceLookup.getString(StringDecryptor.decode(new byte[] {}, 145)), 0).show();
            }
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[] {}, 147)).append(status);
            final Throwable t = new Throwable();
            LOG.w(StringDecryptor.decode(new byte[] {}, 180), sb.toString(), t);
        }
        if (!isCurrentPackage(this.context)) {
            throw new IllegalArgumentException(StringDecryptor.decode(new byte[] {}, 167));
        }
        if (status != 0 && status != 2 && status != 1) {
            this.postToMain(new Runnable() {
                @Override
                public void run() {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(StringDecryptor.decode(new byte[] {}, 78)).append(status);
                    LOG.i(StringDecoder.decode(new byte[] {}, 249), sb.toString());
                    UnionSdkManager.getOrderManager(UnionSdkManager.this).login();
                }
            });
        }
        return status == 0;
    }
    /**
     * Before init, mainHandler is null and the runnable is dropped without error, so requests made
     * then are lost rather than parked.
     */
    private void postToMain(final Runnable runnable) {
        if (this.mainHandler != null) {
            this.mainHandler.post(runnable);
        }
    }
    public Activity getTopActivity() {
        return StateDispatcher.getInstance().getCurrentActivity();
    }

    /**
     * Null before init, when there is no LoginController.
     */
    public LoginStrategy getLoginStrategy() {
        final LoginController controller = this.orderManager;
        return controller == null ? null : controller.getStrategy();
    }

    /**
     * Forwards to PayLauncher, which exists only after init.
     */
    public void setSecretaryEnabled(final int code, final boolean isCancel) {
        this.secretary.jumpToPayResult(code, isCancel);
    }
    public void updateSecretaryState(final boolean pause, final boolean cancel, final int state) {
        this.secretary.onPayStateChanged(pause, cancel, state);
    }

    /**
     * Does nothing when the controller is missing or the status is already 0. Otherwise login is
     * restarted.
     */
    public void resumePayment() {
        if (orderManager != null) {
            if (orderManager.getStatus() == 0) {
                LOG.d(StringDecryptor.decode(new byte[] {}, 25), StringDecryptor.decode(new byte[] {}, 246));
                return;
            }
            orderManager.login();
        }
    }
    /**
     * Removes the state listener and component callbacks, then clears context. From then on the
     * context guards return early and checkState throws, and init can run again because it only
     * refuses while context is set.
     */
    public void release() {
        StateDispatcher.getInstance().removeListener(this.stateListener);
        if (this.context != null) {
            this.context.unregisterComponentCallbacks(this.componentCallbacks);
        }
        this.context = null;
    }
    /**
     * 业务type(TYPE_GAME、TYPE_APP)不同，登录账号信息不同
     * @return
     */
    public static int queryAppType(final Context context, final String packageName) {
        if (isCurrentPackage(context)) {
            return getInstance().getAppTypeValue();
        }
        return CommandServer.getInstance(context).getAppType(packageName);
    }
    /**
     * False before init, since packageName is still null then, or when the context belongs to
     * another package.
     */
    private static boolean isCurrentPackage(final Context context) {
        final String sdkPackageName = getInstance().getSdkPackageName();
        return !TextUtils.isEmpty(sdkPackageName) && sdkPackageName.equals(context.getPackageName());
    }
    public boolean isSelfCheck() {
        return this.selfCheck;
    }
    public String getAccountInfo() {
        return AccountPrefs.getInstance(this.context).getSavedInfo();
    }
    /**
     * Replaces the cached pair in place and saves it, so the next updateAssistView uses it without
     * reloading.
     */
    public void setAssistViewPosition(final int x, final int y) {
        if (this.assistViewPosition == null) {
            this.assistViewPosition = new int[2];
        }
        this.assistViewPosition[0] = x;
        this.assistViewPosition[1] = y;
        SdkConfig.getInstance(this.context).saveAssistViewPosition(x, y);
    }
    /**
     * Dropped without answer when the SDK is not ready. At a queried version of 640 or less the
     * callback is answered at once with a fixed code and an empty result. Otherwise it is stored
     * by api id until onCallbackResult.
     */
    public void callUnionApi(final Context context, final String appId, final String paramString, final VivoCallback vivoCallback) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decode(new byte[] {}, 33)).append(appId);
        LOG.d(StringDecryptor.decode(new byte[] {}, 136), sb.toString());
        if (context == null) {
            return;
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    if (Helpers.getAppVersionCode(context, StringDecryptor.decode(new byte[] {}, 25)) <= 640) {
                        vivoCallback.onCallbackResult(appId, StringDecoder.decode(new byte[] {}, 103), "");
                        return;
                    }
                    UnionSdkManager.getPendingCallbacks(UnionSdkManager.this).put(appId, vivoCallback);
                    final VivoUnionCommand vivoUnionCommand = new VivoUnionCommand();
                    vivoUnionCommand.setCommandParams(appId, paramString);
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), vivoUnionCommand);
                }
            }
        });
    }
    /**
     * The entry is removed even when no callback was found, and a repeated result for the same id
     * is ignored.
     */
    public void onCallbackResult(final String api, final String code, final String result) {
        final VivoCallback vivoCallback = this.pendingCallbacks.get(api);
        if (vivoCallback != null) {
            vivoCallback.onCallbackResult(api, code, result);
        }
        this.pendingCallbacks.remove(api);
    }

    /**
     * When an exit callback is waiting, logout is requested with reason 20000 before the game is
     * told to confirm. The callback is then cleared. PayLauncher flags are reset either way.
     */
    public void onExitConfirmed(final String packageName) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 176)).append(packageName);
        LOG.d(StringDecryptor.decode(new byte[] {}, 231), sb.toString());
        if (this.exitCallback != null) {
            this.requestLogout(20000);
            this.exitCallback.onExitConfirm();
            this.exitCallback = null;
        }
        if (this.secretary != null) {
            this.secretary.resetFlags();
        }
    }

    /**
     * Single-use: the callback is cleared after the cancel, so later exit results without a new
     * exit call are ignored.
     */
    public void onExitCancelled(final String packageName) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 4)).append(packageName);
        LOG.d(StringDecoder.decode(new byte[] {}, 57), sb.toString());
        if (this.exitCallback != null) {
            this.exitCallback.onExitCancel();
            this.exitCallback = null;
        }
    }

    /**
     * A null handler throws. When the status is not 0, the handler hears (false, 1). Without V4
     * ability it hears (false, 2). Otherwise the secretary is registered remotely. No toast is
     * shown here.
     */
    public void registerPaySecretaryListener(final Context context, final SecretaryHandler secretaryHandler) {
        if (secretaryHandler == null) {
            throw new RuntimeException(StringDecryptor.decode(new byte[] {}, 224));
        }
        this.secretaryHandler = secretaryHandler;
        if (this.checkState(false)) {
            if (!this.secretary.hasPayV4Ability()) {
                this.secretaryHandler.onSecretaryEnable(false, 2);
                return;
            }
            this.registerSecretary();
        }
        else {
            this.secretaryHandler.onSecretaryEnable(false, 1);
        }
    }
    /**
     * secretaryReady is set only after the command is sent, and from then on message counts are
     * passed to the handler.
     */
    private void registerSecretary() {
        final RegisterSecretaryCommand registerSecretaryCommand = new RegisterSecretaryCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), registerSecretaryCommand);
        this.secretaryReady = true;
    }
    /**
     * Ignored until startMissOrderHandler has created the processor.
     */
    public void handleMissOrders(final String orders) {
        final MissOrderManager processor = this.payProcessor;
        if (processor != null) {
            processor.handleMissOrders(orders);
        }
    }
    /**
     * Logs and returns before miss-order handling started, and throws if the flag is set but no
     * processor exists. The query runs on the main looper, while the report event is sent at once
     * on the caller's thread.
     */
    public void queryMissOrders(final String s) {
        if (!this.missOrderReady) {
            LOG.e(StringDecoder.decode(new byte[] {}, 128), StringDecoder.decode(new byte[] {}, 35));
            return;
        }
        if (this.payProcessor == null) {
            throw new RuntimeException(StringDecryptor.decode(new byte[] {}, 144));
        }
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.getPayProcessor(UnionSdkManager.this).queryOrders();
            }
        });
        final Context context = this.context;
        final String[] values = {};
        ReportHelper.reportEvent(context, StringDecoder.decode(new byte[] {}, 186), values);
    }
    /**
     * Uses checkReady with no toast and needs V4 ability. If either check fails, the request is
     * dropped silently.
     */
    public void showSecretary() {
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.checkReady(UnionSdkManager.this, false)) {
                    if (!UnionSdkManager.getSecretary(UnionSdkManager.this).hasPayV4Ability()) {
                        return;
                    }
                    final ShowSecretaryCommand showSecretaryCommand = new ShowSecretaryCommand();
                    CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getPackageName(UnionSdkManager.this), showSecretaryCommand);
                }
            }
        });
    }
    /**
     * Passes remote enable changes straight to the registered handler, if any.
     */
    public void onSecretaryChanged(final boolean enabled, final int reason) {
        if (this.secretaryHandler != null) {
            this.secretaryHandler.onSecretaryEnable(enabled, reason);
        }
    }
    /**
     * Before registerSecretary the count is logged and dropped. After it, secretaryHandler is
     * called directly, because registerPaySecretaryListener sets the handler before registering.
     */
    public void onMessageCountChanged(final int count) {
        if (!this.secretaryReady) {
            LOG.e(StringDecoder.decode(new byte[] {}, 248), StringDecoder.decode(new byte[] {}, 90));
            return;
        }
        this.secretaryHandler.onMessageCountChanged(count);
    }
    /**
     * Drops the single command callback. onCommandResult is then a no-op until the next
     * sendCommand.
     */
    public void clearCommandCallback() {
        this.commandCallback = null;
    }
    public void clearPayResultHandler() {
        this.payResultHandler = null;
    }
    /**
     * Both this and showRealNameDialog only refresh the assist view, with their own origin tag,
     * under the same rules as updateAssistView.
     */
    public void showCommunity() {
        this.updateAssistView(StringDecoder.decode(new byte[] {}, 240));
    }
    public void showRealNameDialog() {
        this.updateAssistView(StringDecryptor.decode(new byte[] {}, 77));
    }
    /**
     * Checks that the new pay flow is supported before anything else, and reports and clears
     * missOrderReady if not. A null context or handler then throws. When ready, an already stored
     * handler wins over the new one. When not ready, the new handler replaces the old and the
     * start is parked as code 6.
     */
    public void registerMissOrderHandler(final Context context, final MissOrderEventHandler missOrderHandler) {
        if (!this.secretary.supportsNewPayFlow(context)) {
            ReportHelper.reportEvent(this.context, StringDecoder.decode(new byte[] {}, 72), new String[0]);
            this.missOrderReady = false;
            LOG.e(StringDecryptor.decode(new byte[] {}, 183), StringDecryptor.decode(new byte[] {}, 251));
            return;
        }
        if (this.context == null) {
            throw new RuntimeException(StringDecryptor.decode(new byte[] {}, 218));
        }
        if (missOrderHandler == null) {
            throw new RuntimeException(StringDecryptor.decode(new byte[] {}, 248));
        }
        if (this.checkSdkReady()) {
            this.pendingAction = -1;
            if (this.missOrderHandler == null) {
                this.missOrderHandler = missOrderHandler;
            }
            this.startMissOrderHandler();
        }
        else {
            this.pendingAction = 6;
            this.missOrderHandler = missOrderHandler;
            LOG.i(StringDecoder.decode(new byte[] {}, 21), StringDecryptor.decode(new byte[] {}, 145));
        }
    }
    /***
     * 上报流水号
     */
    public void reportList(final List<String> list) {
        if (list != null && !list.isEmpty()) {
            if (!this.missOrderReady) {
                LOG.e(StringDecryptor.decode(new byte[] {}, 222), StringDecryptor.decode(new byte[] {}, 199));
                return;
            }
            if (this.payProcessor == null) {
                throw new RuntimeException(StringDecoder.decode(new byte[] {}, 229));
            }
            this.postToMain(new Runnable() {
                @Override
                public void run() {
                    UnionSdkManager.getPayProcessor(UnionSdkManager.this).sendCompleteOrders(list);
                }
            });
            final StringBuilder sb = new StringBuilder();
            // Joins the ids with the separator between items only. ["a","b","c"] gives a, sep, b,
            // sep, c, with no trailing separator.
            for (int i = 0; i < list.size(); ++i) {
                sb.append(list.get(i));
                if (i < list.size() - 1) {
                    sb.append(StringDecryptor.decode(new byte[] {}, 150));
                }
            }
            // Runs at once, before the posted send has run when the caller is on the main looper,
            // so it sees the processor state from before this send.
            final boolean containsAnyTransNo = this.payProcessor.containsAnyTransNo(list);
            if (!TextUtils.isEmpty(sb.toString())) {
                ReportHelper.reportEvent(this.context, StringDecoder.decode(new byte[] {}, 68), containsAnyTransNo ? StringDecryptor.decode(new byte[] {}, 148) : StringDecoder.decode(new byte[] {}, 92), sb.toString());
            }
        }
        else {
            LOG.e(StringDecoder.decode(new byte[] {}, 240), StringDecoder.decode(new byte[] {}, 104));
        }
    }

    /**
     * One-time setup. A second call while context is set only logs a warning. The application
     * context is kept and the config is read, and mainHandler is created before the receiver,
     * PayLauncher and LoginController that use it. Login starts only when bootstrap is enabled.
     * Listeners are attached last, once every field they read exists.
     */
    public void init(Context context, final String appId, final boolean b, final VivoConfigInfo vivoConfigInfo) {
        if (this.context != null) {
            LOG.w(StringDecryptor.decode(new byte[] {}, 246), StringDecoder.decode(new byte[] {}, 133));
            return;
        }
        // The application context is stored rather than the caller's, so an Activity passed here
        // is not kept for the SDK's lifetime.
        this.context = context.getApplicationContext();
        this.sdkInitialized = true;
        PluginSupportChecker.getInstance().init(context, appId, vivoConfigInfo);
        this.selfCheck = vivoConfigInfo.isSelfCheck();
        this.appType = vivoConfigInfo.getAppType();
        this.packageName = this.context.getPackageName();
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 62)).append(this.packageName);
        LOG.i(StringDecryptor.decode(new byte[] {}, 109), sb.toString());
        this.mainHandler = new Handler(this.context.getMainLooper());
        this.sessionManager = new CoolLightController(this.context, this.appType);
        this.registerPackageReceiver();
        this.secretary = new PayLauncher(this.context);
        this.orderManager = new LoginController(this.context, appId, this.appType);
        if (SdkBootstrap.getInstance().isEnabled()) {
            this.orderManager.login();
        }
        this.registerCallbacks();
    }
    /**
     * Attaches the activity-state listener and the component callbacks, both removed again by
     * release. The listener maps dispatcher states 4 to 7 to assist-view, session-manager and
     * logout actions.
     */
    private void registerCallbacks() {
        this.stateListener = new ActivityStateListener() {
            @Override
            public void onStateChanged(final int state) {
                switch (state) {
                    // State 4: an active CoolLightController is deactivated for appType 0 or 1,
                    // the assist view is refreshed, and for appType 0 the controller is told
                    // onForeground.
                    case 4: {
                        if ((UnionSdkManager.getAppType(UnionSdkManager.this) == 0 || UnionSdkManager.getAppType(UnionSdkManager.this) == 1) && UnionSdkManager.getSessionManager(UnionSdkManager.this).isActive()) {
                            UnionSdkManager.getSessionManager(UnionSdkManager.this).deactivate();
                        }
                        UnionSdkManager.updateAssistView(UnionSdkManager.this, StringDecryptor.decode(new byte[] {}, 179));
                        if (UnionSdkManager.getAppType(UnionSdkManager.this) == 0) {
                            UnionSdkManager.getSessionManager(UnionSdkManager.this).onForeground();
                        }
                        break;
                    }
                    // State 5: the hide is requested with a 200 ms remote delay, but only if the
                    // state is not 4 at the moment of the call. For appType 0 the controller is
                    // told onBackground.
                    case 5: {
                        UnionSdkManager.hideAssistViewLater(UnionSdkManager.this, 200L, StringDecoder.decode(new byte[] {}, 209));
                        if (UnionSdkManager.getAppType(UnionSdkManager.this) == 0) {
                            UnionSdkManager.getSessionManager(UnionSdkManager.this).onBackground();
                        }
                        break;
                    }
                    // State 6 is acted on only if it still holds 200 ms later. Then logout is
                    // requested with reason 20001, and for appType 0 or 1 the controller is
                    // activated if it is not already active.
                    case 6: {
                        UnionSdkManager.getMainHandler(UnionSdkManager.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (StateDispatcher.getInstance().getState() == 6) {
                                    UnionSdkManager.this.requestLogout(20001);
                                    if (UnionSdkManager.getAppType(UnionSdkManager.this) == 0 || UnionSdkManager.getAppType(UnionSdkManager.this) == 1) {
                                        if (!UnionSdkManager.getSessionManager(UnionSdkManager.this).isActive()) {
                                            UnionSdkManager.getSessionManager(UnionSdkManager.this).activate();
                                        }
                                    }
                                }
                            }
                        }, 200L);
                        break;
                    }
                    // State 7: hide with no delay, under the same not-state-4 check, plus
                    // onBackground for appType 0.
                    case 7: {
                        UnionSdkManager.hideAssistViewLater(UnionSdkManager.this, 0L, StringDecryptor.decode(new byte[] {}, 106));
                        if (UnionSdkManager.getAppType(UnionSdkManager.this) == 0) {
                            UnionSdkManager.getSessionManager(UnionSdkManager.this).onBackground();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        StateDispatcher.getInstance().addListener(this.stateListener);
        // Configuration changes are forwarded only when the status is 0, with no toast.
        // onLowMemory does nothing.
        this.componentCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(final Configuration configuration) {
                if (UnionSdkManager.checkReady(UnionSdkManager.this, false)) {
                    CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), new ConfigurationChangedCommand());
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        this.context.registerComponentCallbacks(this.componentCallbacks);
    }

    /**
     * For appType 0 or 2 only the PayLauncher flags are reset. Other types need a context. They
     * skip the command when the queried version is below 1500 and no login is stored, and
     * otherwise send a logout with the reason. For example, appType 1 at version 1200 with a
     * stored login sends it.
     */
    public void requestLogout(final int reason) {
        final int type = this.appType;
        if (type != 0 && type != 2) {
            if (this.context == null) {
                return;
            }
            final boolean hasLogin = SdkInfoManager.getInstance().getInfoByPackage(this.context.getPackageName()) != null;
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[] {}, 207)).append(reason);
            sb.append(StringDecoder.decode(new byte[] {}, 79)).append(hasLogin);
            LOG.i(StringDecryptor.decode(new byte[] {}, 221), sb.toString());
            if (1500 > Helpers.getAppVersionCode(this.context, StringDecoder.decode(new byte[] {}, 55)) && !hasLogin) {
                return;
            }
            final ClientRequestLogoutCommand clientRequestLogoutCommand = new ClientRequestLogoutCommand();
            clientRequestLogoutCommand.setCommandParams(reason);
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), clientRequestLogoutCommand);
            return;
        }
        if (this.secretary != null) {
            this.secretary.resetFlags();
        }
    }

    /***
     * 登录
     */
    public void onAccountLogin(CallParams data) {
        login(data, false, StringDecryptor.decode(new byte[] {}, 150));
    }
    /**
     * Notifies every account callback of the cancel and reports it. The string argument is not
     * read.
     */
    public void onLoginCancel(final String s) {
        LOG.i(StringDecryptor.decode(new byte[] {}, 134), StringDecoder.decode(new byte[] {}, 216));
        handleAccountLogin(1, null, -1);
        final Context context = this.context;
        final String[] values = {};
        ReportHelper.reportEvent(context, StringDecoder.decode(new byte[] {}, 213), values);
    }
    /**
     * Persists a logged-in flag, true only for state 0 with data present. Any data has its uid
     * saved. Then each registered non-null callback is told: state 0 means login, 2 logout with
     * the code, and anything else cancel. With no callbacks registered, only the persistence
     * happens.
     */
    private void handleAccountLogin(int loginState, CallParams data, final int logoutCode) {
        // 保存成功登录状体
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putBoolean(StringDecoder.decode(new byte[] {}, 188), (loginState == 0) && data != null).commit();
            if (data != null) {
                SdkConfig.getInstance(context).saveUid(data.getUid());
            }
        }
        // 回调登录
        if (accountCallbacks == null) {
            return;
        }
        for (VivoAccountCallback callback : accountCallbacks) {
            if (callback == null) {
                continue;
            }
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(StringDecryptor.decode(new byte[] {}, 165));
            logBuilder.append(callback.toString());

            LOG.d(StringDecryptor.decode(new byte[] {}, 174), logBuilder.toString());
            if (loginState == 0) {
                // An empty auth token falls back to the access token. The user name is masked
                // before it reaches the game.
                String authToken = data.getAuthToken();
                if (TextUtils.isEmpty(authToken)) {
                    LOG.i(StringDecoder.decode(new byte[] {}, 168), StringDecoder.decode(new byte[] {}, 207));
                    authToken = data.getAccessToken();
                }
                callback.onVivoAccountLogin(DataMasker.maskData(data.getUserName()), data.getOpenId(), authToken);
                // Called inside the loop, so it runs once for each non-null callback in the set,
                // and not at all when none is registered.
                VivoPayManager.getInstance().onLoginSuccess(data);
            }
            else if (loginState == 2) {
                callback.onVivoAccountLogout(logoutCode);
            }
            else {
                callback.onVivoAccountLoginCancel();
            }
        }
    }
    /**
     * Dropped when not ready. Otherwise the callback is stored first, and a queried version
     * between 1 and 639 fails at once and clears it. For example, 639 fails while 640 sends
     * GetRealNameInfoCommand. A version of 0 or below also sends the command.
     */
    public void requestRealNameInfo(final Activity activity, final VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        if (activity == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    UnionSdkManager.setRealNameCallback(UnionSdkManager.this, vivoRealNameInfoCallback);
                    int appVersionCode = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[] {}, 66));
                    if (appVersionCode > 0 && appVersionCode < 640) {
                        if (UnionSdkManager.getRealNameInfoCallback(UnionSdkManager.this) != null) {
                            UnionSdkManager.getRealNameInfoCallback(UnionSdkManager.this).onGetRealNameInfoFailed();
                            UnionSdkManager.setRealNameCallback(UnionSdkManager.this, null);
                        }
                        return;
                    }
                    GetRealNameInfoCommand infoCommand = new GetRealNameInfoCommand();
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), infoCommand);
                }
            }
        });
    }
    /**
     * An age of -1 means failure, and any other age is passed with the flag. The callback is
     * cleared either way, so only the first result is delivered.
     */
    public void onRealNameResult(boolean suc, final int age) {
        if (this.realNameInfoCallback != null) {
            if (age == -1) {
                this.realNameInfoCallback.onGetRealNameInfoFailed();
            }
            else {
                this.realNameInfoCallback.onGetRealNameInfoSucc(suc, age);
            }
            this.realNameInfoCallback = null;
        }
    }
    /**
     * Acts only when a real-name status callback is waiting. Boolean.parseBoolean ignores case, so
     * "true" or "TRUE" gives status 1, while "yes", "false" or null gives 2.
     */
    public void onRealNameStatus(final String s, final String s2) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decode(new byte[] {}, 7)).append(s).append(StringDecoder.decode(new byte[] {}, 189)).append(s2);
        LOG.d(StringDecryptor.decode(new byte[] {}, 236), sb.toString());
        if (this.realNameCallback != null) {
            if (s2 != null) {
                if (Boolean.parseBoolean(s2)) {
                    this.notifyRealNameStatus(1);
                }
                else {
                    this.notifyRealNameStatus(2);
                }
            }
            else {
                this.notifyRealNameStatus(2);
            }
        }
    }

    /**
     * Without a context this only logs. Otherwise the assist view is refreshed and
     * ClientLoginCommand is sent with the saved login info and the restore flag. Only a
     * non-restore login notifies the account callbacks and reports the event.
     */
    public void login(CallParams data, final boolean restore, final String s2) {
        final StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(StringDecoder.decode(new byte[] {}, 173)).append(restore);
        LOG.i(StringDecoder.decode(new byte[] {}, 74), logBuilder.toString());
        if (this.context == null) {
            return;
        }
        this.updateAssistView(StringDecoder.decode(new byte[] {}, 130));
        final ClientLoginCommand clientLoginCommand = new ClientLoginCommand();
        clientLoginCommand.setCommandParams(SdkConfig.getInstance(this.context).getLoginInfo(), restore);
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), clientLoginCommand);
        if (!restore) {
            handleAccountLogin(0, data, -1);
            ReportHelper.reportEvent(this.context, StringDecryptor.decode(new byte[] {}, 162), new String[0]);
        }
    }
    /**
     * A null type or a missing context is logged and ignored. FORUM and SECRETARY are routed, and
     * any other type does nothing.
     */
    public void openSdkFeature(final VivoConstants.JumpType jumpType) {
        if (jumpType == null) {
            LOG.e(StringDecoder.decode(new byte[] {}, 179), StringDecoder.decode(new byte[] {}, 118));
            return;
        }
        if (this.context == null) {
            LOG.e(StringDecoder.decode(new byte[] {}, 14), StringDecryptor.decode(new byte[] {}, 66));
            return;
        }
        switch (jumpType) {
            case FORUM: {
                this.jumpToForum();
                break;
            }
            case SECRETARY: {
                this.showSecretary();
                break;
            }
            default:
                break;
        }
    }
    /**
     * Requests logout with reason 20002, under requestLogout's appType and version rules.
     */
    public void reportCancelStatus() {
        this.requestLogout(20002);
    }
    /**
     * Dropped when not ready. Without V3 ability it only logs a warning. Otherwise the level goes
     * to the remote side unchanged.
     */
    public void showCoolLight(final int level) {
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    if (!UnionSdkManager.getSecretary(UnionSdkManager.this).hasPayV3Ability()) {
                        LOG.w(StringDecryptor.decode(new byte[] {}, 177), StringDecoder.decode(new byte[] {}, 92));
                        return;
                    }
                    final ShowCoolLightCommand showCoolLightCommand = new ShowCoolLightCommand();
                    showCoolLightCommand.setLevel(level);
                    CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), showCoolLightCommand);
                }
            }
        });
    }
    /**
     * Dropped when not ready, and refused with a warning without V2 ability. cancelVibrate below
     * follows the same gates.
     */
    public void vibrate(final int effectId) {
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    if (!UnionSdkManager.getSecretary(UnionSdkManager.this).hasPayV2Ability()) {
                        LOG.w(StringDecryptor.decode(new byte[] {}, 209), StringDecryptor.decode(new byte[] {}, 179));
                        return;
                    }
                    final GameVibrateCommand gameVibrateCommand = new GameVibrateCommand();
                    gameVibrateCommand.setEffectID(effectId);
                    CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), gameVibrateCommand);
                }
            }
        });
    }
    public void cancelVibrate() {
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                if (UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    if (!UnionSdkManager.getSecretary(UnionSdkManager.this).hasPayV2Ability()) {
                        LOG.w(StringDecryptor.decode(new byte[] {}, 180), StringDecryptor.decode(new byte[] {}, 235));
                        return;
                    }
                    final CancelVibrateCommand cancelVibrateCommand = new CancelVibrateCommand();
                    CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), cancelVibrateCommand);
                }
            }
        });
    }
    /**
     * Unlike the other vibration calls it always answers, as long as the handler exists. The
     * callback is stored first, and then it receives 1 when not ready, 2 without V2 ability, or
     * the remote status through onVibrateStatus.
     */
    public void queryVibrateStatus(final VibrateStatusCallback vibrateStatusCallback) {
        this.postToMain(new Runnable() {
            @Override
            public void run() {
                UnionSdkManager.setVibrateCallback(UnionSdkManager.this, vibrateStatusCallback);
                if (!UnionSdkManager.isSdkReady(UnionSdkManager.this)) {
                    UnionSdkManager.this.onVibrateStatus(1);
                    return;
                }
                if (!UnionSdkManager.getSecretary(UnionSdkManager.this).hasPayV2Ability()) {
                    UnionSdkManager.this.onVibrateStatus(2);
                    return;
                }
                final QueryVibrateEnableStatusCommand queryCommand = new QueryVibrateEnableStatusCommand();
                CommandClient.getInstance().sendCommandToServer(UnionSdkManager.getContext(UnionSdkManager.this).getPackageName(), queryCommand);
            }
        });
    }
    /**
     * Single-use: the callback is cleared after one status, so extra statuses are ignored.
     */
    public void onVibrateStatus(final int status) {
        final VibrateStatusCallback callback = this.vibrateCallback;
        if (callback != null) {
            callback.onReceivedVibrateStatus(status);
            this.vibrateCallback = null;
        }
    }
    /**
     * The callback is not cleared here. It keeps receiving results until clearCommandCallback or
     * the next sendCommand replaces it.
     */
    public void onCommandResult(final int code) {
        final CommandCallback callback = this.commandCallback;
        if (callback != null) {
            callback.onResult(code);
        }
    }
    /**
     * A single slot holds the command callback, so sending a second command before the first
     * answers routes both results to the newer callback.
     */
    public void sendCommand(final BaseCommand command, final CommandCallback callback, final String packageName) {
        this.commandCallback = callback;
        AuthManager.getInstance().sendCommand(packageName, command);
    }
    /**
     * Same single-slot pattern for the pay result handler, which notifyPayInfo uses.
     */
    public void sendCommand(final BaseCommand command, final PayResultHandler handler, final String packageName) {
        this.payResultHandler = handler;
        AuthManager.getInstance().sendCommand(packageName, command);
    }
    public void notifyPayInfo(final VivoPayInfo vivoPayInfo) {
        if (this.payResultHandler != null) {
            this.payResultHandler.onPayInfo(vivoPayInfo);
        }
    }
    /**
     * Same key choice as onOrderResult, but the code string becomes the result code, with -100 as
     * default. The entry is removed even when no callback was waiting.
     */
    public void onOrderResultWithMessage(final OrderResultInfo orderResultInfo, final String code, final boolean pushBySdk) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}, 107)).append(orderResultInfo.toString()).append(StringDecryptor.decode(new byte[] {}, 63)).append(code);
        LOG.d(StringDecoder.decode(new byte[] {}, 251), sb.toString());
        String callbackKey;
        if (pushBySdk) {
            callbackKey = orderResultInfo.getCpOrderNumber();
        }
        else {
            callbackKey = orderResultInfo.getTransNo();
        }
        final VivoPayCallback vivoPayCallback = this.pendingPayCallbacks.get(callbackKey);
        if (vivoPayCallback != null) {
            // "6000" gives 6000, while "" or "x" gives -100, the second after logging the parse
            // error.
            int resultCode = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    resultCode = Integer.valueOf(code);
                }
            }
            catch (NumberFormatException ex) {
                LOG.i(StringDecoder.decode(new byte[] {}, 177), ex.toString());
            }
            this.dispatchPayResult(resultCode, orderResultInfo, vivoPayCallback);
        }
        this.removePendingPayCallback(callbackKey);
    }
    /**
     * Always answers the waiting callback with -1, keyed as in onOrderResult, and then removes it.
     */
    public void onOrderResultFlag(final OrderResultInfo orderResultInfo, final boolean b, final boolean pushBySdk) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decode(new byte[] {}, 76)).append(orderResultInfo.toString());
        sb.append(StringDecoder.decode(new byte[] {}, 254)).append(b);
        LOG.d(StringDecoder.decode(new byte[] {}, 5), sb.toString());
        String callbackKey;
        if (pushBySdk) {
            callbackKey = orderResultInfo.getCpOrderNumber();
        }
        else {
            callbackKey = orderResultInfo.getTransNo();
        }
        this.dispatchPayResult(-1, orderResultInfo, this.pendingPayCallbacks.get(callbackKey));
        this.removePendingPayCallback(callbackKey);
    }
    /**
     * Does nothing unless both the result info and the callback are present. After the callback
     * runs, a report event records the code and trans number.
     */
    public void dispatchPayResult(final int resultCode, final OrderResultInfo orderResultInfo, final VivoPayCallback vivoPayCallback) {
        if (orderResultInfo != null && vivoPayCallback != null) {
            vivoPayCallback.onVivoPayResult(resultCode, orderResultInfo);
            final Context context = this.context;
            final String[] values = { null, String.valueOf(resultCode), orderResultInfo.getTransNo() };
            ReportHelper.reportEvent(context, StringDecoder.decode(new byte[] {}, 22), values);
        }
    }
    public void onSignPayPhoneMsgResult(final String s) {
    }
}
