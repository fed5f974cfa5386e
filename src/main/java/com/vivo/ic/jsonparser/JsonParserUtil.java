package com.vivo.ic.jsonparser;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a reply's values by key; a missing key or a value of another type gives 0, "" or null. */
public final class JsonParserUtil {

    private JsonParserUtil() {
    }

    public static int getInt(String key, JSONObject json) {
        return json == null ? 0 : json.optInt(key);
    }

    public static String getString(String key, JSONObject json) {
        return json == null ? "" : json.optString(key);
    }

    public static JSONArray getJSONArray(String key, JSONObject json) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getObject(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static float getFloat(String key, JSONObject json) {
        return json == null ? 0f : (float) json.optDouble(key, 0);
    }
}
