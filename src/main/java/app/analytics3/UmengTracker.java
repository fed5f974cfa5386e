/*
 * Sends analytics events through MobclickAgent, attaching device identifiers and timing values to
 * each one. init must run once per process before timed events, because it records startTime,
 * which buildTimedParams measures from; it also configures UMConfigure and registers a crash
 * client through reflection. logEventWithParams, logTimedEvent and onSessionEvent each build a
 * timed map and pass it to reportEvent. reportEvent merges that map with device fields again in
 * buildEventParams and sends it only when SdkManager supplies an active context.
 */
package app.analytics3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.crash.client.CrashClient;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.stats.report.StatsLogger;
import app.sdk.core.common.services.AdRegistry;
import app.util3.AndroidUtils;
import app.util3.LogUtil;

public class UmengTracker {

    /**
     * Holds the Wi-Fi SSID captured by onSessionEvent when the event name matches a decoded value.
     */
    private static String sessionId = "";
    /**
     * Stays zero until init runs, so a timed event sent before init measures its interval from the
     * epoch rather than from startup.
     */
    private static long startTime;

    public static final String prefix = StringDecoder.decode(new byte[]{}, 10);

    /**
     * Caller params are added after the timed fields, so a caller key that matches a timed key
     * replaces it; null params adds nothing.
     */
    public static void logEventWithParams(String eventName, Map<String, Object> params) {
        HashMap<String, Object> EventMap = UmengTracker.buildTimedParams(eventName, 0);
        if (params != null) {
            EventMap.putAll(params);
        }
        reportEvent(eventName, EventMap);
    }

    /**
     * A nonzero timemin is used directly as the elapsed-seconds value; 0 makes buildTimedParams
     * compute it from the StatsLogger start time instead.
     */
    public static void logTimedEvent(String eventName, int timemin) {
        HashMap<String, Object> eventMap = UmengTracker.buildTimedParams(eventName, timemin);
        reportEvent(eventName, eventMap);
    }



    /**
     * 公共设备参数，并合并自定义参数
     */
    public static  HashMap<String, Object> buildCommonParams(Map<String, String> customParams) {
        // The MAC address and system device id are always set; the stored device code and referrer
        // are set only when non-empty; custom entries go in last and win on a key clash.
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecryptor.decryptString(new byte[]{}, 215), Utils.getMacAddress());
        if (!TextUtils.isEmpty(Utils.getStoredDeviceCode()))
            params.put(StringDecoder.decode(new byte[]{}, 104), Utils.getStoredDeviceCode());
        if (!TextUtils.isEmpty(Utils.getStoredReferrer()))
            params.put(StringDecryptor.decryptString(new byte[]{}, 150), Utils.getStoredReferrer());
        params.put(StringDecryptor.decryptString(new byte[]{}, 164), Utils.getSystemDeviceId());
        // 自定义参数
        if (null != customParams) {
            for (String key : customParams.keySet()) {
                params.put(key, customParams.get(key));
            }
        }
        return params;
    }

    private static boolean inited;

    public static void init(Context context) {
        // The flag is set before any SDK call, so a later call returns at once even if this first
        // one threw partway through.
        if (inited) {
            return;
        }
        inited = true;
        startTime = System.currentTimeMillis();

        UMGameAgent.init(context);

        String appKey = AndroidUtils.getMetaDataString(context, StringDecoder.decode(new byte[]{}, 167));
        String pushSecret = AndroidUtils.getMetaDataString(context, StringDecoder.decode(new byte[]{}, 173));
        String channel = Utils.getChannel();

        String TAG = StringDecoder.decode(new byte[]{}, 35);
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, 206)+channel);

        // 初始化SDK
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        // Logging is on only when the stored launch count is exactly 1: a count of 1 gives true
        // and a count of 2 gives false.
        boolean DEBUG = Utils.getStoredLaunchCount() == 1;
        TAG = StringDecoder.decode(new byte[]{}, 206);
        LogUtil.logDebug(TAG, StringDecryptor.decryptString(new byte[]{}, 179) + DEBUG);

        // 设置打开日志（日志默认关闭）
        UMConfigure.setLogEnabled(DEBUG);
        // 支持在子进程中统计自定义事件
        UMConfigure.setProcessEvent(true);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        // 设置Crash监听器
        registerCrashClient();
    }




    public static void logDebugEvent(String event) {
        Log.d(StringDecryptor.decryptString(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 117) + event);
        if (null != AdRegistry.ConfigAnalytics) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decryptString(new byte[]{}, 18), event);
            params.put(StringDecoder.decode(new byte[]{}, 141), StringDecryptor.decryptString(new byte[]{}, 5));
            AdRegistry.ConfigAnalytics.trackEvent(SdkManager.getSharedInstance().getActiveContext(), StringDecryptor.decryptString(new byte[]{}, 178), params);
        }
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String event, Map<String, Object> params) {
        // With no active context the event is dropped after this local log line.
        Log.i(StringDecoder.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 156) + event + StringDecryptor.decryptString(new byte[]{}, 45) + params);
        Context context = SdkManager.getSharedInstance().getActiveContext();
        if (null != context) {
            // A null map is sent as a bare event; otherwise device fields are merged in, and
            // caller keys override them.
            if (params == null) {
                MobclickAgent.onEvent(context, event);
            } else {
                HashMap<String, Object> eventParams = buildEventParams(params);
                MobclickAgent.onEventObject(context, event, eventParams);
            }
        }
    }

    /**
     * Follows the same rules as buildCommonParams but uses its own decoded keys and takes Object
     * values.
     */
    public static HashMap<String, Object> buildEventParams(Map<String, Object> params) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put(StringDecryptor.decryptString(new byte[]{}, 151), Utils.getMacAddress());
        if (!TextUtils.isEmpty(Utils.getStoredDeviceCode()))
            eventMap.put(StringDecoder.decode(new byte[]{}, 127), Utils.getStoredDeviceCode());
        if (!TextUtils.isEmpty(Utils.getStoredReferrer()))
            eventMap.put(StringDecoder.decode(new byte[]{}, 174), Utils.getStoredReferrer());
        eventMap.put(StringDecryptor.decryptString(new byte[]{}, 182), Utils.getSystemDeviceId());
        if (null != params) {
            for (String key : params.keySet()) {
                eventMap.put(key, params.get(key));
            }
        }
        return eventMap;
    }

    private static HashMap<String, Object> buildTimedParams(String event, int time) {
        HashMap<String, Object> params = UmengTracker.buildCommonParams(null);
        // Milliseconds since init, cast to int, with negative results clamped to 0.
        int interval = (int) (System.currentTimeMillis() - startTime);
        params.put(StringDecoder.decode(new byte[]{}, 2), interval > 0 ? interval : 0);
        int pastSecond;
        if (time == 0) {
            // The cast applies to the millisecond difference before the division, so 12,500 ms
            // gives 12 seconds.
            pastSecond = (int) (System.currentTimeMillis() - StatsLogger.getStartTime()) / 1000;

        } else {
            pastSecond = time;
        }
        // Values above 40 are capped. For example, 55 stores 40 as an int, "40" as a string and
        // one fixed decoded entry, while 25 stores 25 and "25" under a different pair of keys.
        if (pastSecond > 40) {
            params.put(StringDecryptor.decryptString(new byte[]{}, 83), 40);
            params.put(StringDecryptor.decryptString(new byte[]{}, 201), "" + 40);
            params.put(StringDecoder.decode(new byte[]{}, 222),
                    StringDecoder.decode(new byte[]{},
                    165));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 33), pastSecond);
            params.put(StringDecryptor.decryptString(new byte[]{}, 17), "" + pastSecond);
        }
        return params;
    }


    /**
     * Loads a class by its decoded name, finds a public method that takes an ICrashClient, and
     * invokes it with a null receiver, so the method must be static. Any Throwable, such as a
     * missing class or method, is logged and swallowed, so init still completes.
     */
    private static void registerCrashClient() {
        try {

            CrashClient client = new CrashClient();
            Class cls = Class.forName(StringDecryptor.decryptString(new byte[]{}, 83));
            Method method = cls.getMethod(StringDecryptor.decryptString(new byte[]{}, 164), ICrashClient.class);
            // 静态方法，第一个参数为null
            method.invoke(null, client);

            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 160),
                    StringDecryptor.decryptString(new byte[]{}, 40)
            );
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 161),
                    StringDecoder.decode(new byte[]{}, 54) + e
            );
        }
    }

    public static void onSessionEvent(String event) {

        // Calling equals on the decoded constant means a null event gives false instead of
        // throwing.
        if (StringDecryptor.decryptString(new byte[]{},
                46).equals(event)) {
            sessionId = Utils.getWifiSsid();
        }

        // Every event is reported with timed params, whether or not it matched above.
        HashMap<String, Object> eventMapTimed = UmengTracker.buildTimedParams(event, 0);
        reportEvent(event, eventMapTimed);
    }




    /**
     * 只保留匹配正则的字符
     */
    public static String sanitize(String content) {
        // Each character is tested on its own against the decoded pattern and kept only on a full
        // match. Any failure returns the input unchanged; a null content throws at toCharArray, is
        // caught, and null is returned.
        try {
            byte[] sing = new byte[]{
                        -38, -69, -106, -20, -83, -128, -38, -22, -57, -2, -95, -3, -48, -116, -94, -2, -43, -120, -94};
            Pattern p = Pattern.compile(StringDecoder.decode(sing, 129));
            StringBuilder sb = new StringBuilder();

            char[] chars = content.toCharArray();
            for (char ch : chars) {
                if (p.matcher(String.valueOf(ch)).matches()) {
                    sb.append(ch);
                }
            }
            return sb.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            Log.d(StringDecoder.decode(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 238) + t);
            return content;
        }
    }

}
