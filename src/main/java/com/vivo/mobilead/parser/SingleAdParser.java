/*
 * Turns a single-ad response into an AdInfo. It logs the whole response, reads the response code
 * and message, and throws a RequestException mapped through ErrorMessages for any code other than
 * 1. On code 1 it hands the nested ad object to the AdModelParser singleton and returns that
 * result. Null data returns null without logging or throwing.
 */
package com.vivo.mobilead.parser;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.AdModelParser;
import com.vivo.mobilead.model.AdInfo;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.errors.ErrorMessages;
import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleAdParser extends AbstractAdParser {

    @Override
    public Object parseObject(JSONObject data) throws RequestException, JSONException {
        AdInfo adInfo = null;
        if (data != null) {

            final String parseString =
                    StringDecoder.decode(new byte[]{}, 54) + data;
            LogUtil.i(StringDecryptor.decryptString(new byte[]{}, 37),
                    parseString);

            int requestCode = JsonParserUtil.getInt(
                    StringDecryptor.decryptString(new byte[]{}, 128), data);
            final String requestMsg = JsonParserUtil.getString(
                    StringDecoder.decode(new byte[]{}, 172), data);
            LogUtil.i(StringDecoder.decode(new byte[]{}, 142),
                    StringDecryptor.decryptString(new byte[]{}, 100) + requestCode
                            + StringDecryptor.decryptString(new byte[]{}, 2) + requestMsg);

            // Checked before the ad object is read, so error responses never reach AdModelParser.
            if (requestCode != 1) {
                throw new RequestException(ErrorMessages.parseCodeD(requestCode),
                        ErrorMessages.getMessageOrDefault(requestCode, requestMsg));
            }
            final JSONObject adsObj = JsonParserUtil.getObject(
                    StringDecryptor.decryptString(new byte[]{}, 216),
                    data);

            // Only the log message depends on adsObj being null.
            if (adsObj != null) {
                LogUtil.i(StringDecoder.decode(new byte[]{}, 175),
                        StringDecryptor.decryptString(new byte[]{}, 143));
            } else {
                LogUtil.i(StringDecoder.decode(new byte[]{}, 143),
                        StringDecryptor.decryptString(new byte[]{}, 75));
            }
            // Called even when adsObj is null, so what comes back for a missing ad object depends
            // on AdModelParser.
            adInfo = AdModelParser.getInstance().parseObject(adsObj);


        }

        return adInfo;
    }
}
