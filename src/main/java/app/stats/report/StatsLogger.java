/*
 * Sends analytics events to EventTracker and offers a background HTTP fetch helper. sendEvent,
 * logEvent and logKeyValue all funnel into sendEventInternal, which copies the key-value map and
 * writes a debug log before forwarding. reportLevel keeps a level in shared static state that only
 * ever rises and records the time of the first raise. It then sends a level event tagged with the
 * CPU ABI and the elapsed time, and some levels trigger extra events. fetchWithCallback posts to a
 * URL on an executor task and passes the response body, or an empty string, to the callback.
 */
package app.stats.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evtelin.EventTracker;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.network.http.HttpResponse;
import app.network.http.StringCipher;
import app.task.TaskExecutor;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.UptimeTracker;

public final class StatsLogger {

    // 统计上报相关
    public static int logLevel = -1;
    /**
     * Set on the first reportLevel call that raises the level; 0 means not yet set, and
     * getStartTime returns it unchanged.
     */
    public static long startTime = 0;

    // 普通事件上报
    public static void sendEvent(String event, Map<String, String> keyValues) {
        sendEventInternal(event, keyValues, false);
    }

    // 以事件名同时作为键和值上报事件
    public static void logEvent(String event) {
        logKeyValue(event, event);
    }

    /**
     * 内部事件上传
     *
     * @param event     事件名
     * @param keyValues key-value容器类
     */
    public static void sendEventInternal(String event, Map<String, String> keyValues, boolean measurePerformance) {
        String eventName = event;
        // 做复制，避免外界修改传进来的 keyValues
        Map<String, Object> extras = new HashMap<>();
        // A null map yields empty extras, so the event is still sent, just without extra values.
        if (keyValues != null) {
            for (String key : keyValues.keySet()) {
                String newKey = key;
                String newValue = keyValues.get(key);
                extras.put(newKey, newValue);
            }
        }
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 132), StringDecryptor.decryptString(new byte[]{}, 77) + eventName);

        EventTracker.sendEventWithExtras(eventName, extras);
    }

    /**
     * 日志上传
     *
     * @param key   键
     * @param value 值
     */
    public static void logKeyValue(String key, String value) {
        // The single key also serves as the event name passed to sendEvent.
        Map<String, String> extra = new ArrayMap<>(1);
        extra.put(key, value);
        sendEvent(key, extra);
    }

    /**
     * 上报运行等级以及ABI对应关系
     *
     * @param reportingLevel 上报等级
     */
    public static void reportLevel(int reportingLevel) {
        // Levels only rise, so a repeated or lower value returns early. For example, with logLevel
        // at 2, calls with 1 or 2 do nothing and a call with 3 proceeds.
        if (reportingLevel <= logLevel) {
            return;
        }
        logLevel = reportingLevel;
        // startTime is written only once, so elapsed times below are measured from the first level
        // raise, not from the current one.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // 运行级别
        String log = "";
        switch (logLevel) {
            case 1:
                log = StringDecryptor.decryptString(new byte[]{}, 20);
                break;
            case 2:
                log = StringDecoder.decode(new byte[]{}, 224);
                break;
            case 3:
                log = StringDecryptor.decryptString(new byte[]{}, 143);
                break;
        }
        // Levels other than 1, 2 and 3 leave log empty, so nothing is sent, although logLevel has
        // already been raised above.
        if (log.length() > 0) {
            ArrayMap<String, String> map = new ArrayMap<>(1);
            String abi = Build.CPU_ABI;
            map.put(StringDecoder.decode(new byte[]{}, 243), abi);

            // Elapsed time is capped at 600000 ms (ten minutes) and becomes -1 if the clock went
            // backwards. Otherwise it is rounded down to a multiple of 100 ms; for example, 12345
            // becomes 12300.
            long time = System.currentTimeMillis() - startTime;
            if (time > 10 * 60 * 1000) {
                time = 10 * 60 * 1000;
            } else if (time < 0) {
                time = -1;
            } else {
                time /= 100;
                time *= 100;
            }
            String elapsedTime = time + "";
            map.put(StringDecryptor.decryptString(new byte[]{}, 55), elapsedTime);
            // For one particular level name, a separate event is sent with the same map before the
            // level event itself.
            if (log.equals(StringDecoder.decode(new byte[]{}, 33))) {
                sendEvent(StringDecoder.decode(new byte[]{}, 5), map);
            }
            sendEvent(log, map);
            // This extra event needs both a specific level name and a stored integer that is still
            // 0.
            if (TextUtils.equals(log, StringDecoder.decode(new byte[]{}, 66)) && MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 114), 0) == 0) {
                // 标记未设置时才上报，上报前写入标记，只执行一次
                Map<String, String> map2 = new HashMap<String, String>();
                String time2 = "" + UptimeTracker.instance().elapsedMillis();
                map2.put(StringDecryptor.decryptString(new byte[]{}, 116), time2);
                MmkvStore.putInt(StringDecryptor.decryptString(new byte[]{}, 126), 1);
                sendEvent(StringDecryptor.decryptString(new byte[]{}, 61), map2);
            }
        }
    }

    /**
     * 获取上报开始时间
     */
    public static long getStartTime() {
        return startTime;
    }

    public static void fetchWithCallback(final String url, final ResultCallback callback) {
        LogUtil.debugTraced(((StringDecryptor)null).decryptString(new byte[]{}, 190), ((StringDecryptor)null).decryptString(new byte[]{}, 1) + url);
        ((TaskExecutor)null).getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringCipher httpHelper = new StringCipher();
                // Runs on the executor's thread, not the caller's, and posts an empty body to url.
                HttpResponse response = httpHelper.postString(url, "");
                int respCode = response.getStatusCode();
                // Only status 200 passes the body on. Any other code gives the callback an empty
                // string, so a failed request looks the same to the callback as an empty body.
                // With a null callback the result is dropped.
                if (respCode == 200) {
                    LogUtil.debugTraced(((StringDecryptor)null).decryptString(new byte[]{}, 135), ((StringDecryptor)null).decryptString(new byte[]{}, 110) + response.getBody());
                    if (null != callback) {
                        callback.onResult(response.getBody());
                    }
                } else {
                    if (null != callback) {
                        callback.onResult("");
                    }
                    LogUtil.debugTraced(((StringDecryptor)null).decryptString(new byte[]{}, 50), ((StringDecryptor)null).decryptString(new byte[]{}, 145));
                }
            }
        });
    }

    /**
     * Receives the response body, or an empty string for a non-200 status. It is invoked on the
     * background task thread.
     */
    public interface ResultCallback {
        void onResult(String result);
    }
}
