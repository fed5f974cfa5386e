package com.vivo.mobilead.antifraud.report;

/** Holds the id server's settings; until the server sends others, the request waits up to 3 s for the device. */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile ServerConfig config = new ServerConfig(3, false);

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ServerConfig getConfig() {
        return config;
    }
}
