/*
 * Lazily created singleton over the private preferences file unionsdk_account. It has typed
 * getters and setters for a channel id and status, a device uuid, the last refresh time and named
 * boolean flags, plus a read-only account info string. Each setter writes through apply, so later
 * reads see the change at once while the disk write happens in the background.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The union SDK's own saved flags: channel id and state, device uuid, config refresh time.
 */
public final class AccountPrefs {
    private static AccountPrefs instance;
    private final SharedPreferences prefs;

    private AccountPrefs(Context context) {
        // Uses the application context so the singleton does not keep the caller's activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_account", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized AccountPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AccountPrefs(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Nothing in this class writes account_info, so this returns null unless something else stored
     * it.
     */
    public String getSavedInfo() {
        return prefs.getString("account_info", null);
    }

    public String getChannelId() {
        return prefs.getString("channel_id", null);
    }

    public void saveChannelId(String channelId) {
        prefs.edit().putString("channel_id", channelId).apply();
    }

    public int getChannelStatus() {
        // Returns 0 when no status has been saved.
        return prefs.getInt("channel_status", 0);
    }

    public void saveChannelStatus(int status) {
        prefs.edit().putInt("channel_status", status).apply();
    }

    public String getDeviceUuid() {
        return prefs.getString("device_uuid", null);
    }

    public void setDeviceUuid(String uuid) {
        prefs.edit().putString("device_uuid", uuid).apply();
    }

    public long getLastRefreshTime() {
        // Returns 0 when no refresh time has been saved.
        return prefs.getLong("last_refresh_time", 0L);
    }

    public void setLastRefreshTime(long time) {
        prefs.edit().putLong("last_refresh_time", time).apply();
    }
}
