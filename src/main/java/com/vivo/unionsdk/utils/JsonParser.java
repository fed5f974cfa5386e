package com.vivo.unionsdk.utils;

import org.json.JSONObject;

/**
 * Null-safe JSON field access: a missing field gives -1, null or false.
 */
public final class JsonParser {

    private JsonParser() {
    }

    public static int getInt(JSONObject json, String name) {
        return json == null ? -1 : json.optInt(name, -1);
    }

    public static String getString(JSONObject json, String name) {
        return json == null || !json.has(name) ? null : json.optString(name, null);
    }

    public static boolean getBoolean(JSONObject json, String name) {
        return json != null && json.optBoolean(name, false);
    }

    public static JSONObject getJSONObject(JSONObject json, String name) {
        return json == null ? null : json.optJSONObject(name);
    }
}
