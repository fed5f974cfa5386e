package com.vivo.unionsdk.dynamic.client.internal;

import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.shared.ISdkClient;

/** The client the SDK's modules talk to: the same queueing proxy the game uses. */
public final class ClientProvider {

    private ClientProvider() {
    }

    public static ISdkClient getClient() {
        return SdkClientManager.getInstance().getProxyClient();
    }
}
