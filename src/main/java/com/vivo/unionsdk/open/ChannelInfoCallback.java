package com.vivo.unionsdk.open;

/** Receives the channel read from the app's package. */
public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
