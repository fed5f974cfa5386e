package com.vivo.unionsdk.open;

/** Real-name state of the logged-in account. */
public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
