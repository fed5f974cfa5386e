/*
 * Stores the installed plugin's VersionInfo as one JSON string under the key "version" in a
 * private preferences file called "unionsdk_plugin". saveVersion writes the whole record and
 * getVersionInfo reads it back. Each save replaces the previous record completely.
 */
package com.vivo.unionsdk.module.update;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Remembers the installed plugin.
 */
public final class PluginManager {
    /**
     * Created on the first getInstance call; contexts passed by later calls are ignored.
     */
    private static PluginManager instance;
    private final SharedPreferences prefs;

    private PluginManager(Context context) {
        // Going through the application context means that an activity passed in is not kept alive
        // by the singleton.
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_plugin", Context.MODE_PRIVATE);
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    public VersionInfo getVersionInfo() {
        // A null here means no version has ever been saved.
        String stored = prefs.getString("version", null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            VersionInfo info = new VersionInfo();
            // getString and the other getters throw when their key is missing or cannot be
            // converted, so any incomplete record makes the whole method return null.
            info.name = json.getString("name");
            info.size = json.getLong("size");
            info.packageName = json.getString("packageName");
            info.versionCode = json.getInt("versionCode");
            info.status = json.getInt("status");
            info.downloadUrl = json.getString("downloadUrl");
            info.enabled = json.getBoolean("enabled");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * apply() writes to disk asynchronously, but a getVersionInfo right afterwards already sees
     * the new value.
     */
    public void saveVersion(VersionInfo info) {
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so a record saved with a null name or path
            // reads back as null.
            json.put("name", info.name);
            json.put("size", info.size);
            json.put("packageName", info.packageName);
            json.put("versionCode", info.versionCode);
            json.put("status", info.status);
            json.put("downloadUrl", info.downloadUrl);
            json.put("enabled", info.enabled);
            prefs.edit().putString("version", json.toString()).apply();
        } catch (Exception ignored) {
            // all fields are plain values
        }
    }
}
