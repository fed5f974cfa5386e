/*
 * Filters, counts and forwards events. dispatchEvent drops any call whose name differs from one
 * decoded event name or whose data is null, bumps two persisted counters in PrefStore from fields
 * of the data, then calls the listener only if the name is in the allowed list. The allowed list
 * and listener are shared singleton state set beforehand through setAllowedEvents and setListener;
 * until both are set, events are still counted but never forwarded.
 */
package app.events;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.LogUtil;
import app.util3.PrefStore;

/**
 * [INPUT]: 依赖 EventStore.EventListener、PrefStore
 * [OUTPUT]: 对外提供 EventDispatcher（核心事件分发器，计数+白名单过滤+监听回调）
 * [POS]: events 模块核心，校验层+业务逻辑层，EventStore 的委托目标
 */
public class EventDispatcher {

    /**
     * Created lazily by getInstance on its first call and reused afterwards; EventStore reaches
     * the dispatcher only through getInstance.
     */
    public static EventDispatcher instance;

    public ArrayList<String> allowedEvents;

    public EventStore.EventListener listener;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void setAllowedEvents(ArrayList<String> eventNames) {
        String info = StringDecryptor.decryptString(new byte[] {}, 61) + String.valueOf(eventNames);
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, 140), info);
        // A null or empty list is ignored, so the previous whitelist stays in force and cannot be
        // cleared through this method.
        if (eventNames != null && eventNames.size() > 0) {
            this.allowedEvents = eventNames;
        }
    }

    public final void incrementCounter(HashMap<String, String> eventData) {
        String info = StringDecoder.decode(new byte[] {}, 221) + String.valueOf(eventData);
        LogUtil.logDebug(StringDecoder.decode(new byte[] {}, 155), info);
        // The action read here forms part of the preference key; if the map lacks it, string
        // concatenation yields the text null, so all such events share one counter.
        String action = eventData.get(StringDecryptor.decryptString(new byte[] {}, 17));
        int valueCount = PrefStore.getInt(StringDecryptor.decryptString(new byte[] {}, 223) + action, 0);
        PrefStore.putInt(StringDecoder.decode(new byte[] {}, 13) + action, valueCount + 1);
    }

    public void setListener(EventStore.EventListener eventListener) {
        String maskedInfo = StringDecoder.decode(new byte[] {}, 146) + String.valueOf(eventListener);
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[] {}, 238), maskedInfo);
        if (eventListener != null) {
            listener = eventListener;
        }
    }

    public void dispatchEvent(String eventName, HashMap<String, String> eventData) {
        String message = StringDecryptor.decryptString(new byte[] {}, 178)
                + eventName
                + StringDecoder.decode(new byte[] {}, 73)
                + String.valueOf(eventData);
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[] {}, 18), message);
        // Both checks must pass before the counters run; the null check also guards the
        // eventData.get calls in the two counter methods.
        if (!StringDecryptor.decryptString(new byte[] {}, 240).equals(eventName) || eventData == null) {
            return;
        }
        incrementCounter(eventData);
        recordEventCount(eventData);
        if (allowedEvents != null && allowedEvents.contains(eventName) && listener != null) {
            listener.onEvent(eventName, eventData);
        }
    }

    public final void recordEventCount(HashMap<String, String> eventData) {
        String info = StringDecryptor.decryptString(new byte[] {}, 106) + String.valueOf(eventData);
        LogUtil.logDebug(StringDecryptor.decryptString(new byte[] {}, 122), info);
        String eventType = eventData.get(StringDecryptor.decryptString(new byte[] {}, 11));
        String eventName = eventData.get(StringDecoder.decode(new byte[] {}, 61));
        if (TextUtils.isEmpty(eventName) || StringDecryptor.decryptString(new byte[] {}, 84).equals(eventName)) {
            return;
        }
        int count = PrefStore.getInt(StringDecoder.decode(new byte[] {}, 177) + eventType, 0);
        PrefStore.putInt(StringDecryptor.decryptString(new byte[] {}, 169) + eventType, count + 1);
    }
}
