/*
 * Chooses a handler by call name: one name gets RealNameQueryHandler, and every other name gets
 * LoggingCallHandler.
 */
package com.vivo.unionsdk.realname;

import com.vivo.unionsdk.open.template.SdkCall;

import app.crypto.StringDecoder;

public class HandlerFactory {

    public static CallHandler create(SdkCall call) {
        if (call.getCall().equals(StringDecoder.decode(new byte[]{}, 92))) {
            return new RealNameQueryHandler();
        }
        return new LoggingCallHandler();
    }
}
