/*
 * Reads the version string reported by the imported ad SDK and reports whether it equals a decoded
 * constant.
 */
package com.vivo.mobilead.util.sdkcheck;

import com.kwad.sdk.api.KsAdSDK;

import app.crypto.StringDecoder;

public class KsSdkCheck {

    public static boolean isKsVersionMatch() {
        String ksSdkVersion = KsAdSDK.getSDKVersion();
        return StringDecoder.decode(new byte[]{}, 114).equals(ksSdkVersion);
    }
}
