package app.analytics2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.core.DeviceInfo;
import app.util3.MmkvStore;

/**
 * The analytics event lists from the stored analytics config ({@code analytics_config}:
 * {"white": [...], "black": {event: list type}, "realtime": [...]}): which events pass, which are only counted
 * by list type, and which are sent at once.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private JSONObject config = new JSONObject();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void refreshConfig() {
        try {
            config = new JSONObject(MmkvStore.getString("analytics_config", "{}"));
        } catch (Exception e) {
            config = new JSONObject();
        }
    }

    private static boolean contains(JSONArray list, String event) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(event)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isListed(String event) {
        return contains(config.optJSONArray("white"), event);
    }

    public synchronized boolean isExcluded(String event) {
        return contains(config.optJSONArray("realtime"), event);
    }

    /** The list type of a black-listed event, -1 when it is not black-listed. */
    public synchronized int getListType(String event) {
        JSONObject black = config.optJSONObject("black");
        return black == null ? -1 : black.optInt(event, -1);
    }

    /** Counts a held-back event under its list type. */
    public void countEvent(int listType, String event, Map<String, Object> properties) {
        String key = "held_" + listType + "_" + event;
        MmkvStore.putInt(key, MmkvStore.getInt(key, 0) + 1);
    }

    /** Reports the device facts once per install. */
    public void uploadDeviceInfo() {
        if (MmkvStore.getBoolean("device_info_sent", false)) {
            return;
        }
        DeviceInfo.getInstance().collectInfo();
        HashMap<String, Object> info = new HashMap<>();
        info.put("os", DeviceInfo.getInstance().getOsName());
        info.put("country", DeviceInfo.getInstance().countryCode);
        info.put("density", DeviceInfo.getInstance().screenDensity);
        AnalyticsManager.getInstance().trackEvent("device_info", info);
        MmkvStore.putBoolean("device_info_sent", true);
    }
}
