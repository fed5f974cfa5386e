package com.vivo.unionsdk.open;

import android.content.Context;

/**
 * Supplementary device ids (OAID, VAID). They come from the phone maker's id provider, which this
 * SDK layer does not include, so no ids are known and the callers send empty ones.
 */
public final class MiitIds {

    private MiitIds() {
    }

    public static IdInfo getDeviceAvalidIds(Context context) {
        return null;
    }
}
