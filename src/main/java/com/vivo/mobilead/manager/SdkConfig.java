package com.vivo.mobilead.manager;

import org.json.JSONObject;

/**
 * The ad SDK's settings from the ad server's config. Nothing here fetches that config (its address and keys are
 * not in the code), so every setting is its default; HTTP-DNS mode 1 (requests resolve their host through
 * HTTP-DNS on vivo phones).
 */
public final class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    private final JSONObject config = new JSONObject();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        return config.optInt(key, defaultValue);
    }

    public int getHttpDnsMode() {
        return 1;
    }

    /** The channel the app was published through, sent with the reward video's reports. */
    public static int channel;
}
