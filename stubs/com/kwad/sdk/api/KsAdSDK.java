// Stand-in for the Kuaishou ad SDK: reports its own version.
package com.kwad.sdk.api;

public final class KsAdSDK {

    private static final String SDK_VERSION = "stand-in";

    private KsAdSDK() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
