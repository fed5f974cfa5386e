/*
 * Base for the ad response parsers: parse rejects a null JSON object with RequestException 402123,
 * so a subclass's parseObject is only reached through parse with non-null data.
 */
package com.vivo.mobilead.parser;

import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

import com.vivo.mobilead.net.RequestException;

public abstract class AbstractAdParser extends JsonResponseParser {

    public Object parse(JSONObject data)
            throws RequestException, JSONException {
        if (data == null) {
            throw new RequestException(402123,
                    StringDecryptor.decryptString(new byte[]{}, 103));
        }
        return parseObject(data);
    }


    public abstract Object parseObject(JSONObject data)
            throws RequestException, JSONException;
}
