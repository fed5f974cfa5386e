package com.vivo.sdkplugin.callback;

/** Result code of a command the service app answered. */
public interface CommandCallback {
    void onResult(int code);
}
