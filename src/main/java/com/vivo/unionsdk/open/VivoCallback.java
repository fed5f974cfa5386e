package com.vivo.unionsdk.open;

/** Result of a generic API call. */
public interface VivoCallback {
    void onCallbackResult(String api, String code, String result);
}
