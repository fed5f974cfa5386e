package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The logged-in user and session details the union SDK keeps between runs.
 */
public final class SdkConfig {
    private static SdkConfig instance;
    private final SharedPreferences prefs;

    private SdkConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_config", Context.MODE_PRIVATE);
    }

    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SdkConfig(context);
        }
        return instance;
    }

    public void saveUid(String uid) {
        prefs.edit().putString("uid", uid).apply();
    }

    /** The last logged-in user id, sent with the login command. */
    public String getLoginInfo() {
        return prefs.getString("uid", "");
    }

    /** The last user and pay time, sent with the login page request. */
    public String getSessionInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", getLoginInfo());
            json.put("lastPayTime", prefs.getLong("last_pay_time", 0L));
        } catch (Exception ignored) {
            // the values are plain strings and numbers
        }
        return json.toString();
    }

    public void setLastPayTime(long time) {
        prefs.edit().putLong("last_pay_time", time).apply();
    }

    public int[] getAssistViewPosition() {
        return new int[]{prefs.getInt("assist_x", 0), prefs.getInt("assist_y", 0)};
    }

    public void saveAssistViewPosition(int x, int y) {
        prefs.edit().putInt("assist_x", x).putInt("assist_y", y).apply();
    }
}
