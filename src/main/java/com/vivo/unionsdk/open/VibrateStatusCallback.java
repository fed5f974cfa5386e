package com.vivo.unionsdk.open;

/** Whether game vibration is available. */
public interface VibrateStatusCallback {
    void onReceivedVibrateStatus(int status);
}
