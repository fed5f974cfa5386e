/*
 * Turns an ad-list response into a List of AdModel, one per element of the response's array, but
 * only when the response code is 1. Any other code becomes a RequestException whose code and
 * message come from ErrorMessages. A code of 1 with no array, or null data, falls through to
 * RequestException 402121. sourceType and sourceId are fixed at construction and are read only on
 * the error path.
 */
package com.vivo.mobilead.parser;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.errors.ErrorMessages;
import com.vivo.mobilead.unified.exitFloat.ExitFloatManager;
import com.vivo.mobilead.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser extends AbstractAdParser {

    private int sourceType;
    private int sourceId;

    public AdListParser(int sourceType, int sourceId) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
    }

    @Override
    public Object parseObject(JSONObject data)
            throws RequestException, JSONException {
        if (data != null) {
            final int requestCode = JsonParserUtil.getInt(
                    StringDecoder.decode(new byte[]{}, 187), data);
            final String requestMsg = JsonParserUtil.getString(
                    StringDecoder.decode(new byte[]{}, 185), data);
            LogUtil.i(StringDecoder.decode(new byte[]{}, 198),
                    StringDecoder.decode(new byte[]{}, 21) + requestCode
                            + StringDecryptor.decryptString(new byte[]{}, 57)
                            + requestMsg);
            // Example: code 1 with an array of three objects returns a three-element list, and an
            // empty array returns an empty list. A non-object element makes getJSONObject throw
            // JSONException, which propagates out.
            if (requestCode == 1) {
                final JSONArray adsList = JsonParserUtil.getJSONArray(
                        StringDecryptor.decryptString(new byte[]{}, 188),
                        data);
                List<Object> ads = new ArrayList<Object>();
                if (adsList != null) {
                    for (int i = 0; i < adsList.length(); i++) {
                        final JSONObject adObj = adsList.getJSONObject(i);
                        ads.add(new AdModel(adObj));
                    }
                    return ads;
                }
            } else {
                // For this one code, and only when the parser was built with sourceType 5 and
                // sourceId 43, ExitFloatManager is switched off before the exception is still
                // thrown.
                if (requestCode == 20240401) {
                    if (sourceType == 5 && sourceId == 43) {
                        ExitFloatManager.getInstance().setEnabled(false);
                    }
                }
                throw new RequestException(ErrorMessages.parseCodeD(requestCode),
                        ErrorMessages.getMessageOrDefault(requestCode, requestMsg));
            }
        }
        // Reached on null data, or on code 1 whose array is absent.
        throw new RequestException(402121,
                StringDecryptor.decryptString(new byte[]{}, 108));
    }
}
