/*
 * Handles unmatched calls by logging an error that includes the call name. It never invokes the
 * call's callback, so that caller receives no result.
 */
package com.vivo.unionsdk.realname;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LoggingCallHandler implements CallHandler {

    @Override
    public void handle(ISdkClient client, SdkCall call) {
        String str = StringDecoder.decode(new byte[]{}, 31) + call.getCall();
        com.vivo.unionsdk.utils.LOG.e(StringDecryptor.decryptString(new byte[]{}, 98), str);
    }
}
