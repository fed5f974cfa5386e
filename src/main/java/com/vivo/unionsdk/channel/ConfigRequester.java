/*
 * Asks the server whether a package and channel pair is allowed and maps the answer to an integer
 * for ChannelInfoLoader.ResultCallback. The inline parser turns the response JSON into a
 * ConfigResult with a code, a message and an allowed flag, and the listener reads these back.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.network.DataLoadError;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

/**
 * Channel config request class
 */
public class ConfigRequester {

    public static void requestConfig(String packageName, String channel, final ChannelInfoLoader.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 51), channel);
        params.put(StringDecoder.decode(new byte[]{}, 250), packageName);
        DataLoadListener listener = new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                // The cast relies on this request's parser, which builds a ConfigResult for every
                // response it parses.
                ConfigResult result = (ConfigResult) dataResult;
                if (result.isSuccess()) {
                    //config request success
                    int type = result.isAllowed() ? 1 : 0;
                    // Result codes: 1 when allowed, 0 when refused, and -2 below for a
                    // server-reported failure, each passed with the server's message.
                    callback.onResult(type, result.getMessage());
                } else {
                    callback.onResult(-2, result.getMessage());
                }
            }

            @Override
            public void onDataLoadFailed(DataLoadError error) {
                // A load error with a non-zero code is reported as -2 like a server failure; a
                // null error or code 0 gives -1, with no message in either case.
                if (error != null && error.getErrorCode() != 0) {
                    callback.onResult(-2, null);
                } else {
                    callback.onResult(-1, null);
                }
            }
        };

        DataParser parser = new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                ConfigResult result = new ConfigResult();
                result.setCode(JsonParser.getInt(json, StringDecryptor.decode(new byte[]{}, 230)));
                result.setMessage(JsonParser.getString(json, StringDecoder.decode(new byte[]{}, 136)));
                result.setAllowed(JsonParser.getBoolean(json, StringDecryptor.decode(new byte[]{}, 217)));
                return result;
            }
        };
        DataRequest.request(StringDecryptor.decode(new byte[]{}, 116), params, listener, parser);
    }
}
