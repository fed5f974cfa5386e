package app.config.remote;

import android.app.Activity;

import com.config.ConfigStore;

import app.splash.overlay.SplashOverlayConfig;

/**
 * The agreement settings that the host's online parameters ({@link ConfigStore}) carry: how the privacy
 * agreement dialog lets the player refuse ({@code agreement_mode}) and the pages its links open, one link per
 * company, comma-separated ({@code agreement_links}, {@code privacy_links}, {@code operator_links}).
 */
public final class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig obtain() {
        return instance;
    }

    /** The agreement dialog's mode, -1 when the online parameters carry none. */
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
