package app.config.remote;

import android.app.Activity;
import android.text.TextUtils;

import com.config.ConfigStore;

import app.splash.overlay.ConfigManager;
import app.splash.overlay.SplashOverlayConfig;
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

    // Screens: the privacy agreement's mode and links, from the host's online parameters (ConfigStore):
    // agreement_mode, and one link per company, comma-separated, in agreement_links, privacy_links, operator_links.

    /** How the privacy agreement dialog lets the player refuse (1 to 6), -1 when the online parameters carry none. */
    public int getCode() {
        try {
            return Integer.parseInt(ConfigStore.getValue("agreement_mode").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Opens the user agreement of the given company. */
    public void openAlt(Activity activity, int company) {
        open(activity, "agreement_links", company);
    }

    /** Opens the privacy policy of the given company. */
    public void openDefault(Activity activity, int company) {
        open(activity, "privacy_links", company);
    }

    /** Opens the operator's page of the given company. */
    public void openPrimary(Activity activity, int company) {
        open(activity, "operator_links", company);
    }

    private static void open(Activity activity, String key, int company) {
        String[] links = ConfigStore.getValue(key).split(",");
        if (company >= 0 && company < links.length && !links[company].trim().isEmpty()) {
            SplashOverlayConfig.openUrl(activity, links[company].trim());
        }
    }
}
