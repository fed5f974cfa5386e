/*
 * Forwards a real-name query to the client and converts its callback result into a string map for
 * the SdkCall's callback, which RealNameQuery parses. The call's context is cast to Activity, so a
 * non-Activity context throws ClassCastException.
 */
package com.vivo.unionsdk.realname;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RealNameQueryHandler implements CallHandler {

    @Override
    public void handle(ISdkClient client, SdkCall call) {
        client.getRealNameInfo((Activity)call.getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean realName, int age) {
                Map<String, String> info = new HashMap<>();
                // Every value is stored as a string, for example true, false or "18", so the
                // receiver must parse them back to boolean and int.
                info.put(StringDecryptor.decryptString(new byte[]{}, 229), String.valueOf(true));
                info.put(StringDecryptor.decryptString(new byte[]{}, 55), String.valueOf(realName));
                info.put(StringDecoder.decode(new byte[]{}, 210), String.valueOf(age));
                call.getCallback().onSdkResult(info);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                Map<String, String> info = new HashMap<>();
                // The failure map holds a single entry with value true and carries no real-name or
                // age values.
                info.put(StringDecryptor.decryptString(new byte[]{}, 172), String.valueOf(true));
                call.getCallback().onSdkResult(info);

            }
        });
    }
}
