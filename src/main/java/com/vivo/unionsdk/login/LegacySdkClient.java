package com.vivo.unionsdk.login;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * The strategy for a service app that is missing or older than this SDK can talk to: there is
 * nothing to connect to, so it reports status 4 and the SDK carries on with its degrade client.
 */
public class LegacySdkClient extends LoginStrategy {

    public LegacySdkClient(Context context, String clientKey, int clientType, ResultCallback resultCallback) {
        super(context, clientKey, clientType, resultCallback);
    }

    @Override
    public void connect() {
        LOG.i("LegacySdkClient", "no usable service app for " + context.getPackageName());
        if (resultCallback != null) {
            resultCallback.onStatusChanged(4);
        }
    }
}
