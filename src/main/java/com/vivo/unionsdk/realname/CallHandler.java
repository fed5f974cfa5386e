package com.vivo.unionsdk.realname;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

/** Serves a named call on the client. */
public interface CallHandler {
    void handle(ISdkClient client, SdkCall call);
}
