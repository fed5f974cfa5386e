package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

/** Receives the pay order the service app made for a pay command (null when it made none). */
public interface PayResultHandler {
    void onPayInfo(VivoPayInfo payInfo);
}
