package com.vivo.unionsdk.cmd;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A command the service app sends to the SDK, identified by its number; {@link CommandClient}
 * gives it the command's parameters and runs it on the main thread.
 */
public abstract class Callback {
    private final int commandId;
    private final Map<String, String> params = new HashMap<>();

    public Callback(int commandId) {
        this.commandId = commandId;
    }

    public int getCommandId() {
        return commandId;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    void setParams(String json) throws Exception {
        params.clear();
        if (json == null || json.isEmpty()) {
            return;
        }
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, object.optString(key));
        }
    }

    public abstract void doExec(Context context, boolean active);
}
