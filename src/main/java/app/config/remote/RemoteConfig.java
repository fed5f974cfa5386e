package app.config.remote;

import android.text.TextUtils;

import app.splash.overlay.ConfigManager;
import app.stats.report.SdkManager;

/** A view of the remote config that the SDK has loaded: whether there is one and its switch level. */
public final class RemoteConfig {
    private final ConfigManager config;

    private RemoteConfig(ConfigManager config) {
        this.config = config;
    }

    public static RemoteConfig obtain() {
        return new RemoteConfig(SdkManager.getSharedInstance().getRemoteConfig());
    }

    /** Whether the remote config came with its JSON. */
    public boolean hasJson() {
        return config != null && !TextUtils.isEmpty(config.getRawJson());
    }

    /** 1 when the remote config switches the features on, else 0. */
    public int getLevel() {
        return config != null && config.enabled ? 1 : 0;
    }
}
