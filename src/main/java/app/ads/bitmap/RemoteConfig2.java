package app.ads.bitmap;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.splash.overlay.ConfigManager;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.PrefsStore;

/**
 * The remote ad config as flat values ({@link ValueCache}): the last one kept on the device is read at start,
 * and the SDK's remote config replaces it once it is in. Also reads the game's flat JSON parameters.
 */
public class RemoteConfig2 {
    private static final String TAG = "RemoteConfig2";
    private static final String FILE = "ad_remote_config";
    private static final String KEY = "values";

    /** The members of a JSON object as text (nested values as their JSON); empty when the text is no object. */
    public static HashMap<String, String> parseJsonMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.opt(key) == JSONObject.NULL ? "" : String.valueOf(object.opt(key)));
            }
        } catch (JSONException e) {
            LogUtil.debug(TAG, "not a JSON object: " + json);
        }
        return map;
    }

    /** Reads the values kept from the last remote config. */
    public static void loadCache() {
        ValueCache.cache.putAll(parseJsonMap(PrefsStore.loadString(FILE, KEY, "")));
    }

    /** Takes the values of the SDK's remote config once the SDK has loaded it, and keeps them. */
    public static void refresh() {
        SdkManager.getSharedInstance().whenInitialized(new SdkManager.ResultCallback() {
            @Override
            public void onResult(int status) {
                ConfigManager remote = SdkManager.getSharedInstance().getRemoteConfig();
                String json = remote == null ? null : remote.getRawJson();
                HashMap<String, String> values = parseJsonMap(json);
                if (!values.isEmpty()) {
                    ValueCache.cache.putAll(values);
                    PrefsStore.saveString(FILE, KEY, json);
                }
            }
        });
    }
}
