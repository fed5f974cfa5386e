/*
 * Turns a response whose nested object carries a JSON text field into a flat string map for
 * CacheManager's store: that field is parsed again as JSON and each top-level key is copied with
 * its value read as a string.
 */
package com.vivo.unionsdk.cache;

import android.content.Context;

import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapParser extends DataParser {

    /**
     * The context is accepted but not kept.
     */
    public JsonMapParser(Context context) {
    }

    @Override
    public DataResult parseData(JSONObject json) throws JSONException {
        String data = json.getJSONObject(StringDecryptor.decode(new byte[]{}, 26))
                .getString(StringDecoder.decode(new byte[]{}, 249));
        JSONObject msgJson = new JSONObject(data);
        String key;
        Map<String, String> result = new HashMap<>();
        Iterator<String> iterator = msgJson.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            result.put(key, msgJson.getString(key));
        }
        DataResult dataResult = new DataResult();
        dataResult.setData(result);
        return dataResult;
    }


}
