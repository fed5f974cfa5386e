package com.vivo.unionsdk.open;

/** Result of a sign (withhold agreement) pay. */
public interface SignPayResultCallback {
    void onSignPayResult(int code, String message);
}
