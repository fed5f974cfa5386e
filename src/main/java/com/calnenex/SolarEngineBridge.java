/*
 * Bridges app events to the SolarEngine SDK and to a separate config analytics channel, and turns
 * the SDK's attribution result into stored campaign values and a status report. init registers two
 * listeners with UsageStatsManager: a status callback that reads an app id from manifest meta-data
 * and starts the engine, and a data subscription that routes one event name to processEvent. Until
 * the engine's initialization callback reports code 0, processEvent queues event types in
 * pendingEvents; that callback then sets initialized and replays the queue. The static
 * finishCallback is shared by all instances and is invoked when attribution is handled, when it
 * fails with no local fallback, or when a stored flag skips attribution. The remaining overrides
 * do nothing.
 */
package com.calnenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.events.AbstractAnalytics;
import app.version.listener.callback.ResultCallback;
import app.events.UsageStatsManager;
import app.ads.limit.OnDataListener;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.AndroidUtils;
import app.util3.StringTable;
import app.sdk.core.common.services.AdRegistry;
import app.version.listener.FinishCallback;
import app.crypto.StringDecoder;
import plugin.security.text.codec.strings.StringCipher;

import org.json.JSONObject;

public class SolarEngineBridge extends AbstractAnalytics {

    public static final String tag = null;
    /**
     * Static, so one callback serves every instance; it is read at call time, so it must be set
     * before attribution finishes, or before the skip branch in initSolarEngine runs, for its
     * owner to be notified.
     */
    private static FinishCallback finishCallback;
    public static void setFinishCallback(FinishCallback callback) {
        finishCallback = callback;
    }
    public static FinishCallback getFinishCallback() {
        return finishCallback;
    }
    /**
     * Set to true only in the initialization callback on code 0; while false, processEvent queues
     * events instead of sending them to the engine.
     */
    public boolean initialized = false;

    // Reports an event type once through the config analytics channel; excluded types are only logged.
    private void dispatchEvent(String type) {
        // Four fixed event types are never sent on this channel and never recorded in the store;
        // they are only logged.
        if (StringDecoder.decode(new byte[]{}, 65).equals(type)
                || StringDecoder.decode(new byte[]{}, 35).equals(type)
                || StringCipher.decode(new byte[]{}, 129).equals(type)
                || StringCipher.decode(new byte[]{}, 183).equals(type)) {
            LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 210));
            return;
        }

        // The per-type store key limits the report to at most once: a later call for the same type
        // finds true and only logs.
        String bitmapKey = StringCipher.decode(new byte[]{}, 58) + type;

        if (MmkvStore.getBoolean(bitmapKey, false)) {
            String msg = type + StringDecoder.decode(new byte[]{}, 192);
            LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 220), msg);
            return;
        }

        // The flag is written only after trackEvent, so when ConfigAnalytics is null nothing is
        // recorded and a later call for the same type tries again.
        if (AdRegistry.ConfigAnalytics != null) {
            // The map carries the event type plus four values read from Utils: stored channel, app
            // key, BSSID and extra info.
            HashMap<String, String> map = new HashMap<>();
            map.put(StringCipher.decode(new byte[]{}, 54), type);
            map.put(StringDecoder.decode(new byte[]{}, 31), Utils.storedAppChannel());
            map.put(StringDecoder.decode(new byte[]{}, 187), Utils.storedAppKey());
            map.put(StringCipher.decode(new byte[]{}, 213), Utils.storedBssid());
            map.put(StringDecoder.decode(new byte[]{}, 237), Utils.storedExtraInfo());
            AdRegistry.ConfigAnalytics.trackEvent(SdkManager.getSharedInstance().getActiveContext(), StringCipher.decode(new byte[]{}, 241), map);
            MmkvStore.putBoolean(bitmapKey, true);
        }
    }

    // Events received before the engine finished initializing
    private List<String> pendingEvents = new ArrayList<>();

    @Override
    public boolean init(final Context context) {
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 230), StringCipher.decode(new byte[]{}, 103));
        Utils.putJsonValue(StringCipher.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 26));

        // The engine starts only from this callback, and only when the reported status is empty or
        // equals one fixed value; any other status leaves the engine uninitialized, so events stay
        // queued.
        UsageStatsManager.getManager().registerListener(new ResultCallback() {
            @Override
            public void onResult(String status) {
                LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 128), StringCipher.decode(new byte[]{}, 110) + status);
                if (TextUtils.isEmpty(status) || TextUtils.equals(StringCipher.decode(new byte[]{}, 201), status)) {
                    // The app id is read from manifest meta-data of the active context, while
                    // preInit and initialization both use the context that was passed to init.
                    String appId = AndroidUtils.getMetaDataString(
                            SdkManager.getSharedInstance().getActiveContext(), StringCipher.decode(new byte[]{}, 74));
                    SolarEngineManager.getInstance().preInit(context, appId);
                    String appIdMsg = StringCipher.decode(new byte[]{}, 42) + appId;
                    LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 53), appIdMsg);
                    forwardInitSolarEngine(SolarEngineBridge.this, context, appId);
                }
            }
        });
        UsageStatsManager instance = UsageStatsManager.getManager();
        OnDataListener listener = new OnDataListener() {
            @Override
            public void onCallBack(String event, String values) {
                String dataMsg = StringCipher.decode(new byte[]{}, 120) + event + StringCipher.decode(new byte[]{}, 7) + values;
                LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 197), dataMsg);
                // Only one event name is acted on, and its values string is the event type handed
                // to processEvent; all other events are just logged.
                if (event.equals(StringCipher.decode(new byte[]{}, 38))) {
                    forwardProcessEvent(SolarEngineBridge.this, values);
                }
            }
        };
        // init returns true at once; engine startup happens later, when the status callback fires.
        instance.subscribe(StringCipher.decode(new byte[]{}, 59), listener);
        return true;
    }

    private void initSolarEngine(Context context, String appId) {
        // The channel is set on the engine manager before initialize is called further down.
        String channel = Utils.getChannel();
        SolarEngineManager.getInstance().setChannel(channel);

        String channelMsg = StringCipher.decode(new byte[]{}, 171) + channel;
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 214), channelMsg);
        // Computed only for the log below: a stored launch count of 1 gives true, 2 or more gives
        // false.
        boolean isFirstLaunch = Utils.getStoredLaunchCount() == 1;

        String firstLaunchMsg = StringDecoder.decode(new byte[]{}, 166) + isFirstLaunch;
        LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 100), firstLaunchMsg);

        SolarEngineConfig config = new SolarEngineConfig.Builder()
                .logEnabled()
                .enable2GReporting(true)
                .isDebugModel(false)
                .build();
        // When the stored flag is already true, no attribution listener is attached and
        // finishCallback fires right away, before initialization starts; otherwise the listener is
        // set on config before config is passed to initialize.
        if (!MmkvStore.getBoolean(StringCipher.decode(new byte[]{}, 245), false)) {
            config.setOnAttributionListener(new OnAttributionListener() {
                @Override
                public void onAttributionSuccess(JSONObject attribution) {
                    String successMsg = StringDecoder.decode(new byte[]{}, 146) + attribution;
                    LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 38), successMsg);
                    forwardAttribution(SolarEngineBridge.this, attribution);
                }

                @Override
                public void onAttributionFail(int errorCode) {
                    String failMsg = StringCipher.decode(new byte[]{}, 173) + errorCode;
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 145), failMsg);

                    // Fall back to the attribution the engine already holds
                    JSONObject localAttr = SolarEngineManager.getInstance().getAttribution();
                    String localMsg = StringDecoder.decode(new byte[]{}, 128) + localAttr;
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 76), localMsg);

                    // A null local attribution still notifies finishCallback, so its owner hears
                    // back on the failure path too.
                    if (localAttr != null) {
                        forwardAttribution(SolarEngineBridge.this, localAttr);
                    } else if (SolarEngineBridge.getFinishCallback() != null) {
                        SolarEngineBridge.getFinishCallback().onFinish();
                    }
                }
            });
        } else {
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
        }

        SolarEngineManager.getInstance().initialize(context, appId, config, new OnInitializationCallback() {
            @Override
            public void onInitializationCompleted(int code) {
                // On success the order is: report a fixed event type through dispatchEvent, set
                // initialized so new events go straight to the engine, then replay the queue.
                if (code == 0) {
                    forwardDispatchEvent(SolarEngineBridge.this, StringDecoder.decode(new byte[]{}, 156));
                    initialized = true;
                    String distinctId = SolarEngineManager.getInstance().getDistinctId();
                    String successMsg = StringDecoder.decode(new byte[]{}, 44)
                            + code + StringDecoder.decode(new byte[]{}, 125) + distinctId;
                    LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 149), successMsg);
                    // Replayed events go only to trackSolarEvent, not dispatchEvent, because
                    // processEvent already called dispatchEvent when it queued them.
                    // trackSolarEvent never touches the list, so iterating it and then clearing it
                    // is consistent.
                    if (getPendingEvents(SolarEngineBridge.this) != null && getPendingEvents(SolarEngineBridge.this).size() > 0) {
                        for (String pendingEvent : (List<String>) getPendingEvents(SolarEngineBridge.this)) {
                            forwardTrackEvent(SolarEngineBridge.this, pendingEvent);
                        }
                        getPendingEvents(SolarEngineBridge.this).clear();
                    }
                } else {
                    // On a nonzero code initialized stays false, so incoming events keep
                    // accumulating in pendingEvents.
                    String failMsg = StringDecoder.decode(new byte[]{}, 114) + code;
                    LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 255), failMsg);
                }
            }
        });
    }

    private void processEvent(String eventType) {
        // One event type is accepted only while a stored int flag is zero: when the value read is
        // nonzero the event is logged and dropped; otherwise it is renamed to another fixed type
        // and an int of 1 is stored.
        if (eventType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 99))) {
            int hasReceived = MmkvStore.getInt(StringCipher.decode(new byte[]{}, 150), 0);
            if (hasReceived != 0) {
                LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 184), StringCipher.decode(new byte[]{}, 201));
                return;
            } else {
                eventType = StringDecoder.decode(new byte[]{}, 36);
                MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 122), 1);
            }
        }

        // Whether queued or tracked, the event also goes to dispatchEvent, which applies its own
        // exclusions and once-per-type rule.
        if (!initialized) {
            if (pendingEvents != null) {
                pendingEvents.add(eventType);
            }
        } else {
            trackSolarEvent(eventType);
        }
        dispatchEvent(eventType);
    }

    /**
     * Maps an event type to one of three engine calls, comparing case-insensitively: one type
     * becomes a register event, one a purchase built from fixed literal values on every call, and
     * any other a custom event named by the type. Any Throwable from the engine is printed and
     * swallowed.
     */
    private void trackSolarEvent(final String eventType) {
        final String TAG = StringCipher.decode(new byte[]{}, 103);
        try {
            LogUtil.debugTraced(TAG, StringDecoder.decode(new byte[]{}, 101) + eventType);
            if (eventType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 133))) {
                SERegisterEventModel registerEventModel = new SERegisterEventModel(StringCipher.decode(new byte[]{}, 60), StringCipher.decode(new byte[]{}, 128), null);
                SolarEngineManager.getInstance().trackAppRegister(registerEventModel);
            } else if (eventType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 3))) {
                SEPurchaseEventModel purchaseEventModel = new SEPurchaseEventModel(
                        "",
                        1.0,
                        StringDecoder.decode(new byte[]{}, 187),
                        "",
                        "",
                        "",
                        1,
                        1,
                        "",
                        null
                );
                SolarEngineManager.getInstance().trackPurchase(purchaseEventModel);
            } else {
                SECustomEventModel customEventModel = new SECustomEventModel(eventType, null, null);
                SolarEngineManager.getInstance().track(customEventModel);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Handles attribution from the success callback or the failure fallback; a null object is
     * logged and ignored, so finishCallback is not called in that case.
     */
    private void handleAttribution(JSONObject attribution) {
        final String TAG = StringDecoder.decode(new byte[]{}, 68);
        try {
            LogUtil.debugTraced(TAG, StringCipher.decode(new byte[]{}, 113) + attribution);
            if (attribution == null) {
                return;
            }
            // optString returns an empty string for a missing key, so absent fields reach
            // isValidNumber as empty and are not stored.
            String mediaSource = attribution.optString(StringCipher.decode(new byte[]{}, 106));
            String campaignId = attribution.optString(StringDecoder.decode(new byte[]{}, 117));
            String campaignName = attribution.optString(StringCipher.decode(new byte[]{}, 195));
            String adsetId = attribution.optString(StringCipher.decode(new byte[]{}, 53));
            String appId = attribution.optString(StringDecoder.decode(new byte[]{}, 109));
            // One fixed appId value is replaced by another fixed channel string; any other appId,
            // including empty, is used as is.
            String channel = TextUtils.equals(StringDecoder.decode(new byte[]{}, 87), appId) ? StringCipher.decode(new byte[]{}, 15) : appId;

            if (isValidNumber(campaignName)) {
                MmkvStore.putString(StringTable.sixthString, campaignName);
            }
            if (isValidNumber(adsetId)) {
                MmkvStore.putString(StringTable.fifthString, adsetId);
            }
            if (isValidNumber(campaignId)) {
                MmkvStore.putString(StringTable.seventhString, campaignId);
            }
            // This int flag and the boolean at the end are written even when no campaign value
            // passed validation; if finishCallback throws, the catch skips the boolean write.
            MmkvStore.putInt(StringCipher.decode(new byte[]{}, 189), 1);

            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 69), StringCipher.decode(new byte[]{}, 115));
            // The status report uses the derived channel, the media source, and a fixed 0.
            SdkManager.getSharedInstance().reportStatus(channel, mediaSource, 0);

            if (finishCallback != null) {
                finishCallback.onFinish();
                LogUtil.debugTraced(StringCipher.decode(new byte[]{}, 204), StringDecoder.decode(new byte[]{}, 185));
            }
            MmkvStore.putBoolean(StringDecoder.decode(new byte[]{}, 7), true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            String errorMsg = StringCipher.decode(new byte[]{}, 65) + throwable;
            LogUtil.debug(StringCipher.decode(new byte[]{}, 89), errorMsg);
        }
    }

    // A value with the prefix is matched without its first character against its own pattern
    private boolean isValidNumber(String value) {
        // null and empty both return false via TextUtils.isEmpty. With the prefix, substring(1)
        // removes exactly one character; each pattern must match the whole remaining string,
        // because String.matches anchors the regex at both ends.
        if (!TextUtils.isEmpty(value)) {
            if (value.startsWith(StringDecoder.decode(new byte[]{}, 153))) {
                String sub = value.substring(1, value.length());
                return sub.matches(StringCipher.decode(new byte[]{}, 23));
            } else {
                return value.matches(StringDecoder.decode(new byte[]{}, 112));
            }
        }
        return false;
    }

    /**
     * These static forwarders take the bridge explicitly so the anonymous listeners in init and
     * initSolarEngine can reach private methods through SolarEngineBridge.this.
     */
    public static void forwardAttribution(SolarEngineBridge bridge, JSONObject attribution) {
        bridge.handleAttribution(attribution);
    }

    public static void forwardDispatchEvent(SolarEngineBridge bridge, String eventType) {
        bridge.dispatchEvent(eventType);
    }

    public static void forwardProcessEvent(SolarEngineBridge bridge, String eventType) {
        bridge.processEvent(eventType);
    }

    public static void forwardTrackEvent(SolarEngineBridge bridge, String eventType) {
        bridge.trackSolarEvent(eventType);
    }

    public static void forwardInitSolarEngine(SolarEngineBridge bridge, Context context, String appId) {
        bridge.initSolarEngine(context, appId);
    }

    /**
     * Returns the live list itself as a raw List; the initialization callback casts it, iterates
     * it and clears it after replay.
     */
    public static List getPendingEvents(SolarEngineBridge bridge) {
        return bridge.pendingEvents;
    }
    /**
     * Payment overrides are no-ops; purchases reach the engine only through trackSolarEvent.
     */
    @Override
    public void pay(double amount, double price, int quantity) {

    }

    @Override
    public void pay(double amount, String product, int quantity, double price, int paymentMethod) {

    }

    /**
     * Events passed to these overrides are dropped; the only event path is the subscription
     * registered in init.
     */
    @Override
    public void event(Context context, String event) {
    }
    @Override
    public void event(Context context, String event, String data) {
    }
    @Override
    public void event(Context context, String event, HashMap<String, String> bundle) {
    }

    /**
     * Lifecycle callbacks do nothing; engine setup depends only on init and its status callback.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}
