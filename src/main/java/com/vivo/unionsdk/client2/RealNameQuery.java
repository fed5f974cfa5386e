/*
 * Runs a named SdkCall with the given activity and turns the string map it returns into
 * VivoRealNameInfoCallback results: one success call with the real-name flag and age, or one
 * failure call.
 */
package com.vivo.unionsdk.client2;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RealNameQuery {

    public static void queryRealName(Activity context, VivoRealNameInfoCallback callback) {
        SdkCallback sdkCallback = new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> info) {
                // Parsed with false as the default, so a missing or unparsable flag reports
                // failure.
                if (Helpers.stringToBoolean(info.get(StringDecoder.decode(new byte[]{}, 152)), false)) {
                    boolean realName = Helpers.stringToBoolean(info.get(StringDecryptor.decryptString(new byte[]{}, 73)), false);
                    // Age defaults to 0 when it is absent or not numeric.
                    int age = Helpers.stringToInt(info.get(StringDecryptor.decryptString(new byte[]{}, 30)), 0);
                    callback.onGetRealNameInfoSucc(realName, age);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        };
        SdkCall.newCall(StringDecryptor.decryptString(new byte[]{}, 235))
        .withContext(context)
        .setCallback(sdkCallback)
        .call();
    }
}
