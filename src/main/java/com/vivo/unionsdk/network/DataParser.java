package com.vivo.unionsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a JSON answer into a {@link DataResult}. */
public abstract class DataParser {

    public abstract DataResult parseData(JSONObject json) throws JSONException;

    /** True when the answer is parsed whatever its result code says. */
    public boolean ignorResultCodeCheck() {
        return false;
    }
}
