package com.vivo.mobilead.antifraud.report;

/** The id server's settings: how often the id request waits for the device, and whether the server is off. */
public final class ServerConfig {

    private final int maxRetry;
    private final boolean disabled;

    public ServerConfig(int maxRetry, boolean disabled) {
        this.maxRetry = maxRetry;
        this.disabled = disabled;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
