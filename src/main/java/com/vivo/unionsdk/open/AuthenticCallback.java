package com.vivo.unionsdk.open;

/** Result of a CP authentication. */
public interface AuthenticCallback {
    void verifyOk();

    void verifyFailed(int code);
}
