// Stand-in for SolarEngine's attribution SDK (served from its maker's repository only, and it reports to its
// maker's servers): it keeps what it is given and records each tracked event in `tracked`, and logs it.
// initialize() succeeds (code 0) only after preInit(); the attribution it then hands to the listener is made
// from what it was given: app key, channel and the distinct id it makes for this install.
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SolarEngineManager {
    private static final String TAG = "SolarEngine";
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    public final List<Object> tracked = Collections.synchronizedList(new ArrayList<Object>());
    public String preInitAppKey;
    public String channel;
    public SolarEngineConfig config;
    private String distinctId;
    private JSONObject attribution;
    private boolean initialized;

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context, String appKey) {
        Log.i(TAG, "preInit " + appKey);
        preInitAppKey = appKey;
    }

    public void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
        this.channel = channel;
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        int code = preInitAppKey == null ? 1 : 0;
        this.config = config;
        Log.i(TAG, "initialize " + appKey + " -> " + code);
        if (code == 0) {
            initialized = true;
            if (distinctId == null) {
                distinctId = UUID.randomUUID().toString();
            }
        }
        if (callback != null) {
            callback.onInitializationCompleted(code);
        }
        if (code == 0 && config != null && config.attributionListener != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("app_key", appKey);
                result.put("channel", channel == null ? "" : channel);
                result.put("distinct_id", distinctId);
                attribution = result;
                config.attributionListener.onAttributionSuccess(result);
            } catch (JSONException e) {
                config.attributionListener.onAttributionFail(2);
            }
        }
    }

    public JSONObject getAttribution() {
        return attribution;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void trackAppRegister(SERegisterEventModel model) {
        track((Object) model);
    }

    public void trackPurchase(SEPurchaseEventModel model) {
        track((Object) model);
    }

    public void track(SECustomEventModel model) {
        track((Object) model);
    }

    private void track(Object model) {
        Log.i(TAG, (initialized ? "track " : "track before initialize ") + model);
        tracked.add(model);
    }
}
