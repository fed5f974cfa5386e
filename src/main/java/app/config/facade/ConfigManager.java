package app.config.facade;

import app.stats.report.SdkManager;
import app.util3.AndroidUtils;

/** Resolves a config key to its value from the app's manifest meta-data ("" when absent). */
public final class ConfigManager {
    private static final ConfigManager SHARED = new ConfigManager();

    public static ConfigManager getShared() {
        return SHARED;
    }

    public String resolveValue(String key) {
        String value = AndroidUtils.getMetaDataString(SdkManager.getSharedInstance().getActiveContext(), key);
        return value == null ? "" : value;
    }
}
