package app.util3;

import org.json.JSONObject;

public final class JsonUtils {

    public static String getStringOr(JSONObject json, String key, String fallback) {
        return json != null && json.has(key) ? json.optString(key, fallback) : fallback;
    }

    public static int getIntOr(JSONObject json, String key, int fallback) {
        return json != null && json.has(key) ? json.optInt(key, fallback) : fallback;
    }

    /** The members of a JSON object text, nested objects and arrays as their JSON text. */
    public static java.util.Map<String, Object> toMap(String json) throws org.json.JSONException {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        JSONObject object = new JSONObject(json);
        java.util.Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            map.put(key, value instanceof JSONObject || value instanceof org.json.JSONArray ? value.toString() : value);
        }
        return map;
    }
}
