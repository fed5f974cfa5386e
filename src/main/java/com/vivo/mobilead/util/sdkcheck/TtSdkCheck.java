/*
 * Gets the SDK version from the imported ad SDK's ad manager and reports whether it equals a
 * decoded constant string.
 */
package com.vivo.mobilead.util.sdkcheck;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.crypto.StringDecryptor;

public class TtSdkCheck {

    public static boolean isTtVersionMatch() {
        String ttSdkVersion = TTAdSdk.getAdManager().getSDKVersion();
        return StringDecryptor.decryptString(new byte[]{}, 250).equals(ttSdkVersion);
    }
}
