/*
 * Acts as the single shared hub between the game and its pay handlers. loadPayConfig reads XML
 * asset configs for handler class names, plugin class names and named pay types. Those class names
 * are turned into objects by reflection in loadAppPlugins and init. The expected order is
 * applicationAttachBaseContext (config, market type, plugins), then activityOnCreate (channels).
 * Orders go through processOrder to a channel's pay, or fail into handleOrderResult. Submitted
 * orders fan out to order listeners, or wait in pendingOrders until one registers; activity
 * lifecycle events are forwarded only to initialized channels.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.pay.plugin.PayPluginBase;
import com.sdk.pay.agent.BasePayHandler;
import com.android.hgj.inapp.IInApp;
import com.jh.zpfkjl.vivo.R;
import com.payment.PaymentBridge;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.config.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.ads.AdRegistry;
import gamesdk.core.framework.base.singleton.SingletonBase;
import app.dispatch.toast.DensityUtils;
import app.events.EventManager;
import app.config.facade.ConfigManager;
import app.stats.report.SdkManager;
import app.splash.overlay.SplashOverlayConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.task.TaskExecutor;
import app.model.Info;
import app.model.Response2;
import app.util3.AndroidUtils;
import app.util3.AssetLoader;
import app.util3.LogUtil;
import app.util3.MainThreadRunner;
import app.util3.MmkvStore;
import app.util3.PrefsStore;
import app.util3.UiThread;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PayManager extends SingletonBase {

    /**
     * Runs the runnable last passed to setvivoPrivilegeGame; does nothing while none has been set.
     */
    public void runPrivilegeCallback() {
        if (vivoPrivilegeCallback != null) {
            vivoPrivilegeCallback.run();
        }
    }

    /**
     * Each static accessor takes the instance explicitly and reads one field; the anonymous
     * runnables in this class call them with PayManager.this instead of reading fields directly.
     */
    public static Runnable getExitGameCallback(PayManager manager) {
        return manager.exitGameCallback;
    }

    public static Runnable getPendingCallback(PayManager manager) {
        return manager.pendingCallback;
    }

    public static List getPendingOrders(PayManager manager) {
        return manager.pendingOrders;
    }

    public static Runnable getLeftButtonCallback(PayManager manager) {
        return manager.leftButtonCallback;
    }

    public static PayListener getPayListener(PayManager manager) {
        return manager.payListener;
    }

    public static Runnable getMoreGameCallback(PayManager manager) {
        return manager.moreGameCallback;
    }

    public static Runnable getCertificationCallback(PayManager manager) {
        return manager.certificationCallback;
    }

    /**
     * Fetches the one instance that SingletonBase keeps for this class; handlePayRequest submits
     * through it, so its callers and this instance share the same lists and flags.
     */
    public static PayManager getPayManager() {
        return (PayManager) getInstance(PayManager.class);
    }

    public static String getLogTag(PayManager manager) {
        return manager.logTag;
    }

    public static List getOrderListeners(PayManager manager) {
        return manager.orderListeners;
    }

    /**
     * Forwards to notifyOrderListeners, so the listener list is read on whichever thread calls
     * this; submitOrder calls it from the main thread.
     */
    public static void dispatchOrder(PayManager manager, PayConfig config) {
        manager.notifyOrderListeners(config);
    }

    public static Runnable getOpenExitGameCallback(PayManager manager) {
        return manager.openExitGameCallback;
    }

    public static OrderHandler getPayResultListener(PayManager manager) {
        return manager.payResultListener;
    }

    /**
     * Static, so both class-name lists outlive any one instance; loadPayConfig clears and refills
     * them on every call, and duplicates are never added.
     */
    public static final List<String> appClassNames = new ArrayList<>();
    public static final List<String> payClassNames = new ArrayList<>();
    /**
     * Filled once by loadAppPlugins from appClassNames; tryInitChannel removes any plugin that
     * reports itself initialized, so the list shrinks over time.
     */
    public final List<PayPluginBase> applicationPlugins = new ArrayList<>();
    /**
     * Orders submitted while no order listener exists; addOrderListener replays them to all
     * listeners and then empties the list.
     */
    public final List<PayConfig> pendingOrders = new ArrayList<>();
    public List<OrderListener> orderListeners = new ArrayList<>();
    public List<PaySubResultCallback> paySubResultCallbacks = new ArrayList<>();
    /**
     * Maps each config's pay type name to its supportCharge number, which defaults to 1; a later
     * config with the same name overwrites the earlier value. computeMarketType reads only the
     * values.
     */
    public final HashMap<String, Integer> payTypeByName = new HashMap<>();
    /**
     * Handlers built by init, in payClassNames order; findPayChannel and tryPayChannel return the
     * first handler whose pay type matches, so on a duplicate type the earlier one wins.
     */
    public final List<BasePayHandler> payChannels = new ArrayList<>();
    public Runnable exitGameCallback = null;
    public Runnable openExitGameCallback = null;
    public Runnable moreGameCallback = null;
    public ProgressDialog progressDialog = null;
    public Runnable certificationCallback = null;
    public Runnable leftButtonCallback = null;
    public Runnable pendingCallback = null;
    public PayListener payListener = null;
    /**
     * Zero means unresolved; getDefaultPayType then tries to resolve it from pendingPayType on
     * each call until a non-zero type sticks.
     */
    public int defaultPayType = 0;
    /**
     * Starts at -1 so the first applyPayType call, even with 0, always counts as a change and
     * triggers resolution.
     */
    public int pendingPayType = -1;
    /**
     * Last URL handed to downloadUpdate; applyPayType starts a new download only when the
     * configured URL differs from it.
     */
    public String updateUrl = "";
    /**
     * These three flags are each set inside synchronized(this) before any work, making init,
     * initSdk and loadAppPlugins run at most once each, even if the work then fails.
     */
    public boolean initialized = false;
    public boolean contextInitialized = false;
    public boolean pluginsLoaded = false;
    public String logTag = StringDecoder
            .decode(new byte[]{}, 73);
    /**
     * Cached stored pay type; zero means not read yet, so a stored value of 0 is read again from
     * MmkvStore on every getSavedPayType call.
     */
    public int savedPayType;
    public Runnable vivoPrivilegeCallback = null;
    public Runnable privilegeReadyCallback = null;


    /**
     * Pays orders through the channel of pay type 13, and only when that channel exists and is
     * initialized; otherwise the order is dropped without any result. handleOrderResult calls it
     * for version 1 orders.
     */
    public OrderHandler payResultListener = new OrderHandler() {
        @Override
        public void onPayOrder(PayConfig config) {
            BasePayHandler channel = findPayChannel(13);
            if (channel == null ||
                    !channel.isInited()) {
                return;
            }
            LogUtil.debugTraced(getLogTag(PayManager.this),
                    StringDecryptor.decryptString(new byte[]{},
                            93));
            channel.pay(SdkManager.getSharedInstance().getTopActivity(),
                    config);
        }
    };
    /**
     * Quota tracker shared by the order path: init loads its prefs, processOrder asks it for a
     * warning before paying, and handleOrderResult records each result.
     */
    public UsageQuota payHelper = new UsageQuota();

    /**
     * Result of computeMarketType; 0 means no market channel. getDefaultPayType and
     * getFallbackPayType read it.
     */
    public int marketType = 0;
    public int initState = 0;

    public int getSavedPayType() {
        // Lazy read: only a cached 0 triggers the store lookup, so after savePayType runs the
        // store is not consulted again.
        if (savedPayType == 0) {
            savedPayType = MmkvStore.getInt(StringDecoder
                    .decode(new byte[]{}, 215), 0);
        }
        return savedPayType;
    }

    public void setDefaultPayType(int defaultPayType) {
        this.defaultPayType = defaultPayType;
    }

    public final void notifyOrderListeners(PayConfig config) {
        // Listeners are called in registration order on the caller's thread; null entries are
        // skipped and do not stop delivery to later ones.
        if (orderListeners.isEmpty()) {
            return;
        }
        for (OrderListener listener : orderListeners) {
            if (listener == null) {
                continue;
            }
            listener.onOrder(config);
        }
    }

    public void handlePayRequest(Response2 orderResponse, Info requestInfo) {
        // Both arguments are required; a null makes the call a no-op.
        if (orderResponse == null || requestInfo == null) {
            return;
        }
        // An id that OrderManager already has recorded is not paid again; an entry for it is
        // removed and the method stops before looking at the response.
        if (OrderManager.getInstance().containsValue(
                StringDecoder.decode(new byte[]{},
                        75),
                requestInfo.getId())) {
            OrderManager.getInstance().removePrefItem(
                    StringDecoder.decode(new byte[]{},
                            161),
                    requestInfo.getId());
            return;
        }
        // A failed response is ignored without logging; only a success builds a PayConfig from the
        // request and submits it.
        if (orderResponse.isSuccess()) {
            PayConfig config = DeviceHelper.createDeviceInfo(requestInfo);
            getPayManager().submitOrder(config);
            LogUtil.debugTraced(logTag,
                    StringDecoder.decode(new byte[]{}, 157));
        }
    }

    public BasePayHandler findPayChannel(int payType) {
        // Matches on pay type only, ignoring whether the channel is initialized; returns null when
        // no channel has that type.
        for (BasePayHandler channel : payChannels) {
            if (channel.getPayType() == payType) {
                return channel;
            }
        }
        return null;
    }

    public void runLeftButtonCallback() {
        if (leftButtonCallback != null) {
            leftButtonCallback.run();
        }
    }

    public void notifyPayChannelReady(BasePayHandler channel) {
        // Does nothing while no listener is set; setPayListener replays readiness for channels
        // that finished before a listener arrived.
        if (payListener != null) {
            payListener.onChannelReady(channel);
        }
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
        // Replaying onChannelReady for every already-initialized channel lets a listener that
        // registers late still see channels that became ready earlier; setting null just clears
        // the listener.
        if (this.payListener != null) {
            for (BasePayHandler channel : payChannels) {
                if (channel != null && channel.isInited()) {
                    this.payListener.onChannelReady(channel);
                }
            }
        }
    }

    public void applyPayType(final int payType) {
        // Resolution runs only when the requested type changes. For example, a first
        // applyPayType(2) sets pendingPayType from -1 to 2, and then resolvePayType(2) on the main
        // thread tries channel 1. The default becomes 1 if that channel initializes and 0 if not.
        if (pendingPayType != payType) {
            pendingPayType = payType;
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int fallbackPayType = resolvePayType(payType);
                    // getDefaultPayType may itself resolve lazily and apply the market-type
                    // override, so the comparison is against the effective default rather than the
                    // raw field.
                    if (fallbackPayType != getDefaultPayType()) {
                        setDefaultPayType(fallbackPayType);
                    }
                }
            });
        }
        // This URL check runs on every call, whether or not the pay type changed; the download
        // goes to a background task so network I/O stays off the caller's thread.
        final String url = ConfigStore.getString(
                StringDecoder.decode(new byte[]{},
                        104));
        if (url.length() > 0 && !updateUrl.equals(url)) {
            updateUrl = url;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    downloadUpdate(getApplication().getFilesDir().getAbsolutePath(),
                            url);
                }
            });
        }
    }

    public Context getAppContext() {
        return SdkManager.getSharedInstance().getActiveContext();
    }

    public void savePayType(int payType) {
        // The store is written unless it already holds this exact non-zero type; the in-memory
        // cache is updated either way.
        int storedPayType = MmkvStore.getInt(StringDecryptor.decryptString(
                new byte[]{},
                2),
                0);
        if (storedPayType == 0 || storedPayType != payType) {
            MmkvStore.putInt(StringDecryptor.decryptString(
                    new byte[]{},
                    113),
                    payType);
        }
        savedPayType = payType;
        // Pay types 10 and 11 also bump the OrderManager retry counter each time they are saved.
        if (11 == payType ||
                10 == payType) {
            OrderManager.getInstance().incrementRetry();
        }
    }

    public void showExitDialog() {
        // The layout must provide the icon, title, description and two button views looked up
        // below; tv_logout is looked up only for the matching channel.
        LinearLayout view_dialog = (LinearLayout) LayoutInflater.from(
                SdkManager.getSharedInstance().getActiveContext()).inflate(R.layout.u_l, null);
        ImageView iv_icon = view_dialog.findViewById(R.id.ev6);
        TextView tv_tittle = view_dialog.findViewById(R.id.tv_tittle);
        TextView tv_desc = view_dialog.findViewById(R.id.tv_desc);
        TextView tv_left_btn = view_dialog.findViewById(R.id.tv_left_btn);
        TextView tv_right_btn = view_dialog.findViewById(R.id.tv_right_btn);

        final Dialog dialog = new Dialog(
                SdkManager.getSharedInstance().getActiveContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or outside taps do not close it; only the right button dismisses
        // it.
        dialog.setCancelable(false);

        //全面屏适配
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        dialog.getWindow().setAttributes(attributes);

        //屏幕适配 和dialog的最大宽度设置
        //默认的dialog宽度
        int width = DensityUtils.dpToPx(
                SdkManager.getSharedInstance().getActiveContext(),
                300.0F);
        if (dialog.getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().
                    getDefaultDisplay().getMetrics(metrics); //获取屏幕宽度
            // Worked case: 300 dp at density 3.0 is 900 px; on a 720 px wide screen this is wider
            // than the screen, so the width becomes 720 * 9 / 10 = 648 px.
            int screenWidth = metrics.widthPixels;
            //如果dialog的宽度大于屏幕宽度，则设置dialog宽度为屏幕宽度的0.9倍
            if (width > screenWidth) width = screenWidth * 9 / 10;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER; //设置dialog的对齐方式
        dialog.setContentView(view_dialog, params);  //将布局填进dialog中
        LogUtil.debugTraced(logTag, StringDecryptor.decryptString(
                new byte[]{},
                1));

        //得到应用的图标并设置
        if (SplashOverlayConfig.getInstance().getValue(StringDecoder
                .decode(new byte[]{},
                        184))
                .equalsIgnoreCase(StringDecoder
                        .decode(new byte[]{},
                                105))) {
            iv_icon.setVisibility(View.INVISIBLE);
        } else {
            iv_icon.setImageBitmap(getAppIcon());
        }

        // isHMT is true when the device country equals any one of three configured country codes;
        // it is used below to choose the dialog texts.
        String country = Utils.getCountry2();
        String language = Locale.getDefault().getLanguage();
        boolean isHMT = false;
        if (country.equals(StringDecoder
                .decode(new byte[]{},
                        8))
                || country.equals(StringDecryptor.decryptString(
                new byte[]{},
                50))
                || country.equals(StringDecoder
                .decode(new byte[]{},
                        217))) {
            isHMT = true;
        }
        LogUtil.debugTraced(logTag,
                StringDecryptor.decryptString(
                        new byte[]{},
                        165) +
                        country + StringDecoder
                        .decode(new byte[]{},
                                164) + language +
                        StringDecoder
                                .decode(new byte[]{},
                                        6) + isHMT);

        // There are three text sets. The first is for Chinese language with one specific country.
        // The second, for other Chinese-language devices, and the else-if branch set the same four
        // strings. Everything else gets the third set.
        if (language.equals(Locale.CHINESE.getLanguage())) {
            if (StringDecoder
                    .decode(new byte[]{},
                            27).equals(country)) {
                tv_tittle.setText(StringDecoder
                        .decode(new byte[]{},
                                200));
                tv_desc.setText(StringDecryptor.decryptString(
                        new byte[]{},
                        85));
                tv_left_btn.setText(StringDecryptor.decryptString(
                        new byte[]{},
                        108));

                tv_right_btn.setText(StringDecoder
                        .decode(new byte[]{},
                                159));
            } else {
                tv_tittle.setText(StringDecoder
                        .decode(new byte[]{},
                                73));
                tv_desc.setText(StringDecoder
                        .decode(new byte[]{},
                                196));
                tv_left_btn.setText(StringDecoder
                        .decode(new byte[]{},
                                19));
                tv_right_btn.setText(StringDecoder
                        .decode(new byte[]{},
                                235));
            }
        } else if (language.equals(Locale.TRADITIONAL_CHINESE.getLanguage()) || isHMT) {
            tv_tittle.setText(StringDecoder
                    .decode(new byte[]{},
                            73));
            tv_desc.setText(StringDecoder
                    .decode(new byte[]{},
                            196));
            tv_left_btn.setText(StringDecoder
                    .decode(new byte[]{},
                            19));
            tv_right_btn.setText(StringDecoder
                    .decode(new byte[]{},
                            235));
        } else {
            tv_tittle.setText(StringDecoder
                    .decode(new byte[]{},
                            9));
            tv_desc.setText(StringDecoder
                    .decode(new byte[]{},
                            231));
            tv_left_btn.setText(StringDecryptor.decryptString(
                    new byte[]{},
                    227));

            tv_right_btn.setText(StringDecoder
                    .decode(new byte[]{},
                            12));
        }

        // The left button does not dismiss the dialog. It runs pendingCallback when one is set and
        // falls back to leftButtonCallback; with neither set, the tap does nothing.
        tv_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPendingCallback(PayManager.this) != null) {
                    getPendingCallback(PayManager.this).run();
                } else if (getLeftButtonCallback(PayManager.this) != null) {
                    getLeftButtonCallback(PayManager.this).run();
                }
            }
        });

        tv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The extra logout button is shown only when the channel name contains a configured token;
        // tapping it hides the SdkManager popup and leaves this dialog open.
        if (Utils.getChannel().
                contains(StringDecryptor.decryptString(
                        new byte[]{},
                        200))) {
            TextView tv_logout = view_dialog.findViewById(R.id.tv_logout);
            tv_logout.setVisibility(View.VISIBLE);
            tv_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkManager.getSharedInstance().hidePopup();
                }
            });
        }

        dialog.show();
    }

    /**
     * The stored runnable is run by setvivoPrivilegeGame each time a privilege runnable is handed
     * in, not when this setter is called.
     */
    public void setPrivilegeReadyCallback(Runnable readyRunable){
        privilegeReadyCallback = readyRunable;
    }

    public void submitOrder(final PayConfig config) {
        LogUtil.logDebug(logTag,
                StringDecryptor.decryptString(
                        new byte[]{},
                        147));

        // The payment report in payOrderDirect is delayed by 4000 ms, so listeners and the bridge
        // below see the order before the report is made.
        UiThread.postDelayed3(new Runnable() {
            @Override
            public void run() {
                payOrderDirect(config);
            }
        }, 4000L);

        // On the main thread the order goes to listeners if any are registered, or otherwise waits
        // in pendingOrders. In both cases it is then passed as a map to PaymentBridge.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getOrderListeners(PayManager.this) != null &&
                        !getOrderListeners(PayManager.this).isEmpty()) {
                    dispatchOrder(PayManager.this, config);
                } else {
                    getPendingOrders(PayManager.this).add(config);
                }
                PaymentBridge.YfFNUU(PayConfig.toMap(config));
            }
        });
    }

    public final void computeMarketType() {
        // With no configured pay types the market type is 0.
        if (payTypeByName.isEmpty()) {
            marketType = 0;
            return;
        }

        //默认支付渠道
        for (String str : payTypeByName.keySet()) {
            Integer type = payTypeByName.get(str);
            if (type != 13 &&
                    type != 11 &&
                    type != 10) {
                marketType = type;
                return;
            }
        }

        //检测是否同时有渠道10和11
        if (payTypeByName.containsValue(10) &&
                payTypeByName.containsValue(11)) {
            marketType = 13;
        } else if (payTypeByName.containsValue(11)) {
            marketType = 11;
        } else if (payTypeByName.containsValue(10)) {
            marketType = 10;
        } else {
            marketType = 0;
        }
    }

    public void reportGameInfo(String gameName, String userId, int vipLevel, String vipName,
                               String userName, String userType, int userRating, int subUserRating,
                               String type) {
        // Game info is sent only to channels that report isInited; others never receive it, and it
        // is not replayed to them later.
        for (BasePayHandler handler : payChannels) {
            if (handler.isInited())
                handler.reportUserGameInfo(gameName, userId, vipLevel, vipName,
                        userName, userType, userRating, subUserRating, type);
        }
    }

    public void setInitState(int initState) {
        // Once the state reaches 2 it is frozen and later calls are ignored; hasInitState treats
        // any positive value as set.
        if (this.initState != 2) {
            this.initState = initState;
        }
    }

    public void initSdk(Context context) {
        // Runs once per instance; computeMarketType must follow loadPayConfig because it reads the
        // payTypeByName map that call fills.
        synchronized (this) {
            if (contextInitialized) {
                return;
            }
            contextInitialized = true;

            loadPayConfig(context);
            computeMarketType();
            LogUtil.debugTraced(logTag,
                    StringDecoder.decode(new byte[]{},
                            134) +
                            marketType);
        }
    }

    public final void loadPayConfig(Context context) {
        // Clearing first means a reload replaces the earlier lists rather than appending; the
        // static class-name lists are shared by all instances.
        appClassNames.clear();
        payClassNames.clear();
        payTypeByName.clear();
        String configFileNames = ConfigManager.getShared().resolveValue(StringDecryptor
                .decryptString(new byte[]{},
                        138));
        try {
            // An empty or null result logs once and returns before logPayLists, leaving all three
            // collections empty.
            List<String> configs = AssetLoader.loadAll(context, configFileNames);
            if (configs == null || configs.size() == 0) {
                LogUtil.debugTraced(logTag,
                        StringDecryptor.decryptString(
                                new byte[]{},
                                57));
                return;
            } else {
                LogUtil.debugTraced(logTag,
                        StringDecoder.decode(new byte[]{},
                                139) +
                                configs.size());

                //pay config
                Element root;
                for (String xmlString : configs) {
                    // Each config string is parsed with the platform default charset. Only the
                    // first element of each looked-up tag is read, so repeated tags in one config
                    // are ignored.
                    root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                            new ByteArrayInputStream(xmlString.getBytes())).getDocumentElement();
                    if (root == null) {
                        continue;
                    }

                    //class name
                    Element classNameNode = (Element) root.getElementsByTagName(
                            StringDecoder
                                    .decode(new byte[]{},
                                            244)).item(0);
                    if (classNameNode != null) {
                        if (!payClassNames.contains(classNameNode.getTextContent())) {
                            payClassNames.add(classNameNode.getTextContent());
                        }
                    }

                    //app class name
                    classNameNode = (Element) root.getElementsByTagName(
                            StringDecryptor.decryptString(
                                    new byte[]{},
                                    2)).item(0);
                    if (classNameNode != null) {
                        if (!appClassNames.contains(classNameNode.getTextContent())) {
                            appClassNames.add(classNameNode.getTextContent());
                        }
                    }

                    //appType name
                    String appPayTypeName = "";
                    classNameNode = (Element) root.getElementsByTagName(
                            StringDecryptor.decryptString(
                                    new byte[]{},
                                    106)).item(0);
                    if (classNameNode != null) {
                        appPayTypeName = classNameNode.getTextContent();
                    }

                    //support charge
                    int supportCharge = 1;
                    classNameNode = (Element) root.getElementsByTagName(
                            StringDecoder
                                    .decode(new byte[]{},
                                            10)).item(0);
                    // A missing or empty value keeps supportCharge at 1. Text that is not an
                    // integer throws NumberFormatException, which none of the catch clauses below
                    // handle, so it leaves this method.
                    if (classNameNode != null && classNameNode.getTextContent() != null &&
                            classNameNode.getTextContent().length() > 0) {
                        supportCharge = Integer.parseInt(classNameNode.getTextContent());
                    }

                    // Configs without a pay type name still add class names but add nothing to
                    // payTypeByName.
                    if (appPayTypeName.length() > 0) {
                        payTypeByName.put(appPayTypeName, supportCharge);
                    }
                }
            }
        } catch (IOException e) {
            // An I/O or parse failure stops the loop at the failing config. Entries already
            // collected are kept and logPayLists still runs.
            LogUtil.debug(logTag,
                    StringDecoder.decode(new byte[]{},
                            75) +
                            e.getMessage());
        } catch (ParserConfigurationException e) {
            LogUtil.debug(logTag,
                    StringDecoder.decode(new byte[]{},
                            46) +
                            e.getMessage());
        } catch (SAXException e) {
            LogUtil.debug(logTag,
                    StringDecoder.decode(new byte[]{},
                            234) +
                            e.getMessage());
        }

        logPayLists();
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode,
                                         Intent data) {
        for (BasePayHandler channel : payChannels) {
            if (channel.isInited()) {
                channel.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void activityOnCreate(Activity activity) {
        // Only after init has run, and only for activities that implement IInApp, is the launch
        // intent forwarded to channels as a new intent; the first activity's intent is not
        // forwarded here because initialized is still false.
        if (initialized && activity.getIntent() != null) {
            if (activity instanceof IInApp) {
                activityOnNewIntent(activity.getIntent());
            }
        }
        // init guards itself, so every activity creation calls it but only the first does any
        // work.
        init(activity);
    }

    public void activityOnDestroy(Activity activity) {
        for (BasePayHandler channel : payChannels) {
            if (channel.isInited()) {
                channel.onDestroy(activity);
            }
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (BasePayHandler channel : payChannels) {
            if (channel.isInited()) {
                channel.onNewIntent(intent);
            }
        }
    }

    public void activityOnPause(Activity activity) {
        for (BasePayHandler channel : payChannels) {
            if (channel.isInited()) {
                channel.onPause(activity);
            }
        }
        // OrderManager is paused after all channels, and resumed after them in activityOnResume.
        OrderManager.getInstance().onPause();
    }

    public void activityOnResume(Activity activity) {
        for (BasePayHandler channel : payChannels) {
            if (channel.isInited()) {
                channel.onResume(activity);
            }
        }
        OrderManager.getInstance().onResume();
    }

    public void activityOnStart(Activity activity) {
        for (BasePayHandler channel : payChannels) {
            if (channel.isInited()) {
                channel.onStart(activity);
            }
        }
    }

    public void addPaySubResultCallback(PaySubResultCallback callback) {
        // Null callbacks are ignored so the list never holds nulls.
        if (callback == null) {
            return;
        }
        paySubResultCallbacks.add(callback);
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        // initSdk must run first: it fills appClassNames, which loadAppPlugins reads. Plugins then
        // get attachBaseContext in load order.
        initSdk(application);
        loadAppPlugins();

        for (PayPluginBase plugin : applicationPlugins) {
            plugin.attachBaseContext(application, context);
        }
    }

    public void applicationOnCreate(Application application) {
        // Plugins load only in applicationAttachBaseContext; without that call the list is empty
        // and this loop does nothing.
        for (PayPluginBase plugin : applicationPlugins) {
            plugin.onCreate(application);
        }
    }

    public Application getApplication() {
        return SdkManager.getSharedInstance().getApplication();
    }

    public int getDefaultPayType() {
        // Lazy resolution: with no default yet and a positive pending type, resolvePayType may
        // initialize channels here. If it yields 0, the next call tries again.
        if (defaultPayType == 0) {
            int pendingType = pendingPayType;
            if (pendingType > 0) {
                setDefaultPayType(resolvePayType(pendingPayType));
            }
        }
        // A non-zero market type overrides any default below 10. With market type 11, a default of
        // 1 returns 11, while a default of 13 returns 13.
        if (getMarketType() != 0 &&
                defaultPayType < 10) {
            return getMarketType();
        }
        return defaultPayType;
    }

    public int getMarketType() {
        return marketType;
    }

    public void init(Context context) {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;

            // The quota tracker loads its prefs before any channel is created, so quota checks in
            // processOrder see stored usage.
            payHelper.loadPrefs(StringDecoder
                    .decode(new byte[]{
                                    101, 12, 107, 10, 103, 2, 93, 45, 76, 53, 106, 24, 125, 30, 113, 3, 103},
                            19));

            ClassLoader classLoader = getClass().getClassLoader();
            BasePayHandler instance;
            // Each class must be loadable, assignable to BasePayHandler and have a public
            // no-argument constructor. Any failure is swallowed and that class is skipped without
            // a log entry.
            for (String className : payClassNames) {
                try {
                    Class<?> loadClass = BasePayHandler.class;
                    Class<?> instanceClass = classLoader.loadClass(className);
                    if (loadClass.isAssignableFrom(instanceClass)) {
                        instance = (BasePayHandler) instanceClass.newInstance();
                        payChannels.add(instance);
                    }
                } catch (Exception e) {
                }
            }

            boolean foundDefaultChannel = false;
            for (BasePayHandler channel : payChannels) {
                // Channels whose pay attribute is not 1 are initialized now. Attribute-1 channels
                // stay uninitialized until something such as tryPayChannel asks for their type.
                if (channel.getPayAttribute() != 1) {
                    tryInitChannel(channel);
                } else if (!foundDefaultChannel) {
                    foundDefaultChannel = true;
                }
            }

            OrderManager.getInstance().scheduleInit(context);
            PrefsStore.init(getAppContext());

            // The ad listener, when present, learns whether any channel has one of the pay types
            // checked by hasSpecialChannel.
            if (AdRegistry.listener != null) {
                boolean containsSupecialxChannel = hasSpecialChannel(payChannels);
                AdRegistry.listener.setHasSpecialChannel(containsSupecialxChannel);
            }
        }
    }

    public boolean isCertificationed() {
        // True when no certification callback is set; openCertification runs that callback when
        // one is set.
        return certificationCallback == null;
    }

    public boolean isExitGame() {
        // A channel name containing a configured token makes this true regardless of callbacks;
        // otherwise either exit callback being set is enough.
        if (Utils.getChannel().
                contains(StringDecoder.decode(
                        new byte[]{},
                        93))) {
            return true;
        }
        return openExitGameCallback != null || exitGameCallback != null || openExitGameCallback != null;
    }

    public boolean isMoreGame() {
        return moreGameCallback != null;
    }

    public final boolean tryInitChannel(BasePayHandler channel) {
        // For an already initialized channel, its state is reported to PaymentBridge and true is
        // returned. The fee info string is sent if initialization finished, and an empty string
        // otherwise.
        if (channel.isInited()) {
            if (channel.isInitFinished()) {
                PaymentBridge.LIVvcNgi(channel.getPayType(),
                        channel.getFeeInfoString());
            } else {
                PaymentBridge.LIVvcNgi(channel.getPayType(),
                        "");//加载了第三方的但是没有初始化
            }
            return true;
        }

        // Plugins that report themselves initialized are pruned from the list. An uninitialized
        // plugin with the same pay type makes this return false, so the channel is not initialized
        // before its plugin.
        Iterator<PayPluginBase> it = applicationPlugins.iterator();
        while (it.hasNext()) {
            PayPluginBase plugin = it.next();
            if (plugin.isInited()) {
                it.remove();
                continue;
            }

            if (plugin.getPayType() == channel.getPayType()) {
                return false; //wait for plugin init
            }
        }

        // Otherwise the channel's own init result, run against the active context, decides the
        // return value.
        return channel.init(SdkManager.getSharedInstance().getActiveContext());
    }

    public void showProgressDialog() {
        // A dialog that is already showing is left alone, so repeated calls do not stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        LogUtil.debugTraced(logTag,
                StringDecryptor.decryptString(
                        new byte[]{},
                        43));
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no top activity there is nothing to attach to, and no dialog is created.
                // The texts depend on whether the country equals one configured code.
                if (SdkManager.getSharedInstance().getTopActivity() != null) {
                    if (!Utils.getCountry2().equals(StringDecryptor.decryptString(
                            new byte[]{},
                            195))) {
                        progressDialog = ProgressDialog.show(
                                SdkManager.getSharedInstance().getTopActivity(),
                                StringDecoder
                                        .decode(new byte[]{},
                                                162),
                                StringDecoder
                                        .decode(new byte[]{},
                                                104));
                    } else {
                        progressDialog = ProgressDialog.show(
                                SdkManager.getSharedInstance().getTopActivity(),
                                StringDecryptor.decryptString(
                                        new byte[]{},
                                        25),
                                StringDecryptor.decryptString(
                                        new byte[]{},
                                        254));
                    }
                }
            }
        });
    }

    public void payOrderDirect(PayConfig config) {
        LogUtil.logDebug(logTag,
                StringDecryptor.decryptString(new byte[]{},
                        221) + config.getPayCode());
        // Only orders with pay code 0 are reported. The amount is pay retries divided by 100, so a
        // value of 600 reports 6.0. Any Throwable from the report is printed and not rethrown.
        if (config.getPayCode() == 0) {
            try {
                EventManager.getInstance().pay((float) config.getPayRetries() / 100,
                        config.getPayUrl(), 1,
                        config.getPayRetries(), config.getPayType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public boolean tryPayChannel(int payType) {
        // Only the first channel with the type is tried; no match returns false without trying
        // anything.
        for (BasePayHandler channel : payChannels) {
            if (channel.getPayType() == payType) {
                return tryInitChannel(channel);
            }
        }
        return false;
    }

    public String getConfigValue(String key) {
        String value = AndroidUtils.getMetaDataString(
                SdkManager.getSharedInstance().getActiveContext(), key);
        // The first three characters are cut off values longer than three. For example "abcXYZ"
        // becomes "XYZ"; "abc", an empty value or null is returned as is.
        return !TextUtils.isEmpty(value) && value.length() > 3 ? value.substring(3) : value;
    }

    public final boolean hasSpecialChannel(List<BasePayHandler> payChannels) {
        // A null or empty list gives false; any channel with pay type 104, 106, 107 or 113 gives
        // true.
        if (payChannels == null || payChannels.size() == 0) {
            return false;
        }
        for (int i = 0; i < payChannels.size(); i++) {
            int payType = payChannels.get(i).getPayType();
            if (payType == 104 ||
                    payType == 106 ||
                    payType == 107 ||
                    payType == 113) {
                return true;
            }
        }
        return false;
    }

    public void dismissProgressDialog() {
        // Returns early only when a dialog exists but is not showing; with no dialog the posted
        // task still runs and just leaves the field null.
        if (progressDialog != null && !progressDialog.isShowing()) {
            return;
        }
        LogUtil.debugTraced(logTag,
                StringDecryptor.decryptString(
                        new byte[]{},
                        173));
        // Dismissal is posted to the main thread like creation, so a dismiss issued right after a
        // show runs after that dialog is created.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    public void loadAppPlugins() {
        // Runs once, using the same reflection rules as init: the class must be assignable to
        // PayPluginBase with a no-argument constructor, and failures are skipped silently.
        synchronized (this) {
            if (pluginsLoaded) {
                return;
            }
            pluginsLoaded = true;
            ClassLoader classLoader = getClass().getClassLoader();
            PayPluginBase instance;
            for (String className : appClassNames) {
                try {
                    Class<?> loadClass = PayPluginBase.class;
                    Class<?> instanceClass = classLoader.loadClass(className);
                    if (loadClass.isAssignableFrom(instanceClass)) {
                        instance = (PayPluginBase) instanceClass.newInstance();
                        applicationPlugins.add(instance);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void addOrderListener(OrderListener listener) {
        if (listener == null) {
            return;
        }
        // Queued orders go to every registered listener, including ones added earlier. The queue
        // is then cleared, so each queued order is replayed once.
        orderListeners.add(listener);

        if (pendingOrders != null && pendingOrders.size() > 0) {
            for (PayConfig config : pendingOrders) {
                notifyOrderListeners(config);
            }
            pendingOrders.clear();
        }
    }

    public boolean hasInitState() {
        return initState > 0;
    }

    public final int getFallbackPayType() {
        // Returns the market type only when that channel can be initialized now; otherwise 0.
        if (tryPayChannel(marketType)) {
            return marketType;
        }
        return 0;
    }

    //Drawable to Bitmap
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // Draws the drawable at its intrinsic size. A drawable with no intrinsic size reports -1,
        // and Bitmap.createBitmap rejects non-positive sizes with IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //callback order
    public void handleOrderResult(final PayConfig config) {
        LogUtil.logDebug(logTag,
                StringDecoder.decode(new byte[]{}, 4));
        // Every result is reported through payOrderDirect first, which only acts on pay code 0.
        payOrderDirect(config);
        // Version 1 results reach the pay listener and, when an init state is set, a non-zero pay
        // code and pay attribute 1, are re-paid through payResultListener. Version 2 only reaches
        // the listener; other versions reach neither.
        if (config.getVersion() == 1) {
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getPayListener(PayManager.this) != null) {
                        getPayListener(PayManager.this).onOrderReady(config);
                    }

                    if (hasInitState()) {
                        boolean isPay =
                                config.getPayCode() != 0 &&
                                        config.getPayAttribute() == 1;
                        if (isPay) {
                            getPayResultListener(PayManager.this).onPayOrder(config);
                        }
                    }
                }
            });
        } else if (config.getVersion() == 2) {
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getPayListener(PayManager.this) != null) {
                        getPayListener(PayManager.this).onOrderReady(config);
                    }
                }
            });
        }
        // Usage is recorded for every result, whatever its version or code.
        if (payHelper != null) {
            payHelper.recordUsage(config);
        }
    }

    public int resolvePayType(int payType) {
        // Requested types are mapped to channel types. 0 and 1 use the fallback, 2 becomes 1, 3
        // stays 3, 4 becomes 5, 5 becomes 6, 6 becomes 7, 8 becomes 2, and 10 and 11 stay the
        // same. 12 and 13 fall back on failure, and any other value, 7 or 9 included, yields 0.
        int type = 0;
        // Each branch returns the mapped type only if tryPayChannel initializes that channel. For
        // example 4 with an uninitializable channel 5 returns 0.
        if (0 == payType || 1 == payType) {
            type = getFallbackPayType();
        } else if (2 == payType) {
            if (tryPayChannel(1)) {
                type = 1;
            }
        } else if (3 == payType) {
            if (tryPayChannel(3)) {
                type = 3;
            }
        } else if (4 == payType) {
            if (tryPayChannel(5)) {
                type = 5;
            }
        } else if (5 == payType) {
            if (tryPayChannel(6)) {
                type = 6;
            }
        } else if (6 == payType) {
            if (tryPayChannel(7)) {
                type = 7;
            }
        } else if (8 == payType) {
            if (tryPayChannel(2)) {
                type = 2;
            }
        } else if (10 == payType) {
            if (tryPayChannel(10)) {
                type = 10;
            }
        } else if (11 == payType) {
            if (tryPayChannel(11)) {
                type = 11;
            }
        } else if (12 == payType) {
            if (tryPayChannel(marketType)) {
                type = marketType;
            } else {
                type = getFallbackPayType();
            }
        } else if (13 == payType) {
            if (tryPayChannel(13)) {
                type = 13;
            } else {
                type = getFallbackPayType();
            }
        } else if (14 == payType) {
            // Type 14 maps straight to 10 without trying that channel.
            type = 10;
        }
        return type;
    }

    public void downloadUpdate(String savePath, String downPath) {
        try {
            System.currentTimeMillis();
            URL url = new URL(downPath);
            URLConnection conn = url.openConnection();
            conn.connect();
            conn.setConnectTimeout(15000);

            // The default file name is the URL text after the last configured delimiter. A match
            // of the configured pattern in the header below replaces it with the first capture
            // group.
            String fileName = downPath.substring(downPath.lastIndexOf(
                    StringDecoder
                            .decode(new byte[]{},
                                    215)) + 1);

            String disposition = conn.getHeaderField(
                    StringDecryptor.decryptString(
                            new byte[]{},
                            215));
            if (disposition != null) {
                Pattern pattern = Pattern.compile(
                        StringDecryptor.decryptString(
                                new byte[]{},
                                37));
                Matcher matcher = pattern.matcher(disposition);

                if (matcher.find()) fileName = matcher.group(1);
            }
            InputStream is = conn.getInputStream();
            // The download is abandoned with an exception only when the length is unknown or zero
            // and there is also no stream.
            if (conn.getContentLength() <= 0 && is == null) {
                throw new RuntimeException(StringDecryptor.decryptString(
                        new byte[]{},
                        191));
            }
            File file1 = new File(savePath);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            File target = new File(savePath +
                    StringDecryptor.decryptString(
                            new byte[]{},
                            93) + fileName);
            // A file name that resolves outside savePath, for example one containing "../", is
            // refused. The stream is closed and nothing is written.
            if (!isInsideFolder(file1, target)) {
                is.close();
                return;
            }
            FileOutputStream fos = new FileOutputStream(target);
            byte[] buf = new byte[1024];
            int ch;
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
            }
            is.close();
        } catch (Exception ex) {
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator stops a sibling folder from matching. With base /data/files, a
        // file /data/files2/x does not start with /data/files/ and is rejected.
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public final void logPayLists() {
        // Logs each handler and plugin class name, or a single line when a list is empty.
        if (!payClassNames.isEmpty()) {
            for (String className : payClassNames) {
                LogUtil.debugTraced(logTag,
                        StringDecryptor.decryptString(
                                new byte[]{},
                                32) + className);
            }
        } else {
            LogUtil.debugTraced(logTag,
                    StringDecryptor.decryptString(
                            new byte[]{},
                            249));
        }
        if (!appClassNames.isEmpty()) {
            for (String appName : appClassNames) {
                LogUtil.debugTraced(logTag,
                        StringDecoder
                                .decode(new byte[]{},
                                        23) + appName);
            }
        } else {
            LogUtil.debugTraced(logTag,
                    StringDecryptor.decryptString(
                            new byte[]{},
                            162));
        }
    }

    //Get app icon
    public final Bitmap getAppIcon() {
        Drawable curd = getApplication().getPackageManager().getApplicationIcon(
                getApplication().getApplicationInfo());
        LogUtil.debugTraced(logTag,
                StringDecryptor.decryptString(
                        new byte[]{},
                        147) +
                        curd.getClass().getName());
        // A BitmapDrawable's bitmap is returned as held by the drawable; any other drawable is
        // rendered into a new bitmap.
        if (curd instanceof BitmapDrawable) {
            return ((BitmapDrawable) curd).getBitmap();
        }

        return drawableToBitmap(curd);
    }

    public void setGameExitCallback(Runnable callback) {
        // This callback is what the exit dialog's left button runs when no pending callback is
        // set.
        this.leftButtonCallback = callback;
    }

    public void processOrder(final PayConfig config) {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int orderPayRetries = config.getPayRetries();
                int orderPayType = config.getPayType();
                savePayType(orderPayType);

                // Checks run in a fixed order: quota warning, non-positive retries, missing
                // channel or type 0, and uninitialized channel. Each failure sets pay code 1 and
                // ends in handleOrderResult.
                if (payHelper != null &&
                        payHelper.showQuotaWarning(orderPayRetries)) {
                    LogUtil.debugTraced(getLogTag(PayManager.this),
                            StringDecryptor.decryptString(
                                    new byte[]{},
                                    86) +
                                    orderPayRetries);
                    config.setPayCode(1);
                    config.setPayMessage(StringDecryptor.decryptString(
                            new byte[]{},
                            153));

                    handleOrderResult(config);
                    return;
                }

                if (orderPayRetries <= 0) {
                    LogUtil.debugTraced(getLogTag(PayManager.this),
                            StringDecoder
                                    .decode(new byte[]{},
                                            94) +
                                    orderPayRetries);
                    config.setPayCode(1);
                    config.setPayMessage(StringDecoder.decode(
                            new byte[]{},
                            134));
                    handleOrderResult(config);
                    return;
                }

                BasePayHandler channel = findPayChannel(orderPayType);
                if (channel == null || channel.getPayType() == 0) {
                    LogUtil.debugTraced(getLogTag(PayManager.this),
                            StringDecryptor.decryptString(
                                    new byte[]{},
                                    140) + (channel != null ? channel.getPayType() + "" : ""));
                    config.setPayCode(1);
                    config.setPayMessage(StringDecoder
                            .decode(new byte[]{},
                                    196));
                    handleOrderResult(config);
                } else {
                    // Channel pay info is applied to the order before the initialized check, so
                    // the order carries it on both paths.
                    config.applyPayInfo(channel);
                    if (channel.isInited()) {
                        LogUtil.debugTraced(getLogTag(PayManager.this),
                                StringDecryptor.decryptString(
                                        new byte[]{},
                                        106) + config.getPayUrl());
                        LogUtil.debugTraced(getLogTag(PayManager.this),
                                StringDecoder
                                        .decode(new byte[]{},
                                                104) + channel.getPayType());

                        // On this path no result is produced here; the channel itself is left to
                        // report the outcome.
                        channel.pay(SdkManager.getSharedInstance().getTopActivity(), config);

                    } else {
                        LogUtil.debugTraced(getLogTag(PayManager.this),
                                StringDecoder.decode(
                                        new byte[]{},
                                        136));
                        // An uninitialized channel starts its init, but this order still fails. A
                        // later order can pay once init completes.
                        channel.init(SdkManager.getSharedInstance().getActiveContext());
                        config.setPayCode(1);
                        config.setPayMessage(StringDecoder.decode(
                                new byte[]{},
                                29));
                        handleOrderResult(config);
                    }
                }
            }
        });
    }

    public boolean openAppraise() {
        // Opens the market page for this app's own package name.
        return openMarket(Utils.getPackageName());
    }

    public void openCertification(CertificationListener listener) {
        setCCertificationListener(listener);
        // Nothing happens when no certification callback is set.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getCertificationCallback(PayManager.this) != null) {
                    getCertificationCallback(PayManager.this).run();
                }
            }
        });
    }

    public void setCCertificationListener(CertificationListener listener) {
    }

    public void openExitGame() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getOpenExitGameCallback(PayManager.this) != null) {
                    getOpenExitGameCallback(PayManager.this).run();
                } else if (getExitGameCallback(PayManager.this) != null) {
                    getExitGameCallback(PayManager.this).run();
                } else {
                    showExitDialog();
                }
            }
        });
    }

    public boolean openMarket(String packageName) {
        // Returns whatever Utils.launchDetailPage reports for the top activity.
        return Utils.launchDetailPage(
                SdkManager.getSharedInstance().getTopActivity(), packageName);
    }

    public void openMoreGame() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when no more-game callback is set.
                if (getMoreGameCallback(PayManager.this) != null) {
                    getMoreGameCallback(PayManager.this).run();
                }
            }
        });
    }

    public void setOpenExitGameCallback(Runnable callback) {
        this.openExitGameCallback = callback;
    }

    public void setvivoPrivilegeGame(Runnable privilege) {
        vivoPrivilegeCallback = privilege;
        // Storing the privilege runnable also runs the ready callback, when one is set, on every
        // call.
        if (privilegeReadyCallback != null) {
            privilegeReadyCallback.run();
        }
    }

    /** The order last handed to {@link #orderPay}, as text; empty before the first. */
    private HashMap<String, String> orderTempInfo = new HashMap<>();

    /**
     * Returns the live map. Each orderPay replaces it with a new one rather than changing it in
     * place.
     */
    public HashMap<String, String> getOrderTempInfo() {
        return orderTempInfo;
    }

    /** Pays an order given as a map of its fields (the pay-channel chooser's order for channel 10 or 11). */
    public void orderPay(java.util.Map<String, Object> order) {
        HashMap<String, String> fields = new HashMap<>();
        // Values become strings with String.valueOf; null values stay null rather than becoming
        // the text "null".
        for (java.util.Map.Entry<String, Object> entry : order.entrySet()) {
            fields.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        // The map is stored before processOrder posts its work to the main thread, so
        // getOrderTempInfo already reflects this order while payment is pending.
        orderTempInfo = fields;
        processOrder(new PayConfig(fields));
    }

    public interface OrderCallback {
        void onOrderSuccess(PayConfig config);

        void onOrderCancel();
    }

    /**
     * Called by notifyOrderListeners for submitted orders, including orders replayed from the
     * pending queue.
     */
    public interface OrderListener {
        void onOrder(PayConfig config);
    }

    /**
     * The kind of handler held by payResultListener, which handleOrderResult invokes for
     * qualifying version 1 results.
     */
    public interface OrderHandler {
        void onPayOrder(PayConfig config);
    }

    public interface PaySubResultCallback {
    }

    /**
     * onOrderReady comes from handleOrderResult for version 1 and 2 results. onChannelReady comes
     * from notifyPayChannelReady and from the replay in setPayListener.
     */
    public interface PayListener {
        void onOrderReady(PayConfig config);

        void onChannelReady(BasePayHandler channel);
    }

    public interface CertificationListener {
    }
}
