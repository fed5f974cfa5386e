package com.vivo.unionsdk.open;

/** Told when a client has finished its init. */
public interface SdkInitCallback {
    void onInitFinished();
}
