package com.vivo.unionsdk.open;

/** Result of the real-name form: 1 filled, 2 not filled. */
public interface FillRealNameCallback {
    void onRealNameStatus(int status);
}
