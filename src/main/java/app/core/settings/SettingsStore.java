package app.core.settings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsManager;
import app.state.SessionState;
import app.util3.MmkvStore;

/**
 * The analytics settings: report switch, user properties added to each event, session count, and the events
 * tracked before the analytics were initialised (sent once they are).
 */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();
    public final HashMap<String, Object> extras = new HashMap<>();
    private final List<Object[]> records = new ArrayList<>();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public void putIntValue(String key, int value) {
        MmkvStore.putInt(key, value);
    }

    /** The int stored under the key, storing the given one first when there is none. */
    public int putIfNotEmpty(String key, int value) {
        int stored = MmkvStore.getInt(key, Integer.MIN_VALUE);
        if (stored == Integer.MIN_VALUE) {
            MmkvStore.putInt(key, value);
            return value;
        }
        return stored;
    }

    public void touchLastActive() {
        SessionState.getInstance().lastUpdate = System.currentTimeMillis();
    }

    /** 1: events are reported; 0: the server turned reporting off. */
    public int getReportStatus() {
        return MmkvStore.getInt("report_status", 1);
    }

    public synchronized void addRecord(String event, Map<String, Object> properties) {
        records.add(new Object[]{event, properties});
    }

    /** Sends the events tracked before init. */
    @SuppressWarnings("unchecked")
    public void loadCache() {
        List<Object[]> pending;
        synchronized (this) {
            pending = new ArrayList<>(records);
            records.clear();
        }
        for (Object[] record : pending) {
            AnalyticsManager.getInstance().trackEvent((String) record[0], (Map<String, Object>) record[1]);
        }
    }

    public synchronized void loadExtras() {
        try {
            JSONObject stored = new JSONObject(MmkvStore.getString("user_properties", "{}"));
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, stored.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void mergeExtras(Map<String, Object> properties) {
        extras.putAll(properties);
        MmkvStore.putString("user_properties", new JSONObject(extras).toString());
    }

    public void importSettings(String userId) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("user_id", userId);
        mergeExtras(user);
    }

    /** Tracks an event that a local source reports with string values. */
    public void sendEvent(String source, HashMap<String, String> data) {
        AnalyticsManager.getInstance().trackEvent(source, new HashMap<String, Object>(data));
    }

    /** Counts this session. */
    public void loadSessions() {
        MmkvStore.putInt("session_count", MmkvStore.getInt("session_count", 0) + 1);
    }
}
