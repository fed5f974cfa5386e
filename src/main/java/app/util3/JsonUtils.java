package app.util3;

import org.json.JSONObject;

public final class JsonUtils {

    public static String getStringOr(JSONObject json, String key, String fallback) {
        return json != null && json.has(key) ? json.optString(key, fallback) : fallback;
    }

    public static int getIntOr(JSONObject json, String key, int fallback) {
        return json != null && json.has(key) ? json.optInt(key, fallback) : fallback;
    }
}
