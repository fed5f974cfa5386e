/*
 * Reads and writes string values in the private preferences file unionsdk_remote_config; saveAll
 * puts every entry through one editor and applies them together.
 */
package com.vivo.unionsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The remote config values and ids, kept in private preferences. */
public class IdPreferenceStore {
    private final SharedPreferences prefs;

    public IdPreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_remote_config", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Keys missing from values keep their stored value, and a key present in values overwrites the
     * stored one.
     */
    public void saveAll(Map<String, String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
