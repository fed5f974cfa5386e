package com.vivo.unionsdk.open;

/** Answer of the exit dialog. */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
