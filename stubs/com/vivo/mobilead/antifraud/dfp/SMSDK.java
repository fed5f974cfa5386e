// Stand-in for the device-fingerprint SDK's native library, whose xx6 turns a stored id back into the id with its
// key. The native cipher is not on this machine, so the stored value is taken as it is.
package com.vivo.mobilead.antifraud.dfp;

public final class SMSDK {

    private SMSDK() {
    }

    public static String xx6(String value, String key) {
        return value;
    }
}
