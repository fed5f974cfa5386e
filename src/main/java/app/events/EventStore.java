/*
 * Read-only view of persisted event statistics plus a facade over EventDispatcher: the getters
 * read PrefStore values keyed by a decoded prefix plus the event name, while the setters and
 * dispatchEvent forward to the dispatcher singleton, so settings made here and there share one
 * state.
 */
package app.events;

import java.util.ArrayList;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util3.PrefStore;

/**
 * [INPUT]: 依赖 EventDispatcher、PrefStore
 * [OUTPUT]: 对外提供 EventStore（事件存储+查询+监听代理）、EventStore.EventListener（监听回调接口）
 * [POS]: events 模块门面层，委托 EventDispatcher 执行实际逻辑
 */
public class EventStore {

    public static EventStore instance;

    public static EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    public int getCount(String eventName) {
        return PrefStore.getInt(StringDecryptor.decryptString(new byte[] {}, 182) + eventName, 0);
    }

    public boolean getFlag(String eventName) {
        return PrefStore.getBoolean(StringDecoder.decode(new byte[] {}, 170) + eventName, false);
    }

    public long getTimestamp(String eventName) {
        // Returns -1 rather than 0 when nothing is stored, letting callers tell a missing
        // timestamp from a real one.
        return PrefStore.getLong(StringDecryptor.decryptString(new byte[] {}, 74) + eventName, -1L);
    }

    public int getCounter(String eventName) {
        return PrefStore.getInt(StringDecryptor.decryptString(new byte[] {}, 217) + eventName, 0);
    }

    public void setWhitelist(ArrayList<String> allowedEvents) {
        EventDispatcher.getInstance().setAllowedEvents(allowedEvents);
    }

    public void setListener(EventListener eventListener) {
        EventDispatcher.getInstance().setListener(eventListener);
    }

    public void dispatchEvent(String eventName, HashMap<String, String> eventData) {
        EventDispatcher.getInstance().dispatchEvent(eventName, eventData);
    }

    /**
     * Called by EventDispatcher only for events that passed its name check and whitelist, after
     * its counters are updated.
     */
    public interface EventListener {
        void onEvent(String eventName, HashMap<String, String> eventData);
    }
}
