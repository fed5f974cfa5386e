/*
 * Reads a build-time name value from StringCipher and reports whether it equals a decoded constant
 * string.
 */
package com.vivo.mobilead.util.sdkcheck;

import app.crypto.StringDecoder;
import protect.runtime.core.codec.build.info.StringCipher;

public class SdkNameCheck {

    public static boolean isSdkNameMatch() {
        String aarName = StringCipher.getValue();
        return StringDecoder.decode(new byte[]{}, 173).equals(aarName);
    }
}
