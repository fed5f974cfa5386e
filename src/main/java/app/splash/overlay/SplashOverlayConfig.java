package app.splash.overlay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import app.stats.report.SdkManager;
import app.util3.AndroidUtils;
import app.util3.LogUtil;

/**
 * The game's overlay settings: its main activity and orientation, its manifest values,
 * and the tip bar and links shown over it.
 */
public final class SplashOverlayConfig {
    private static final String TAG = "SplashOverlayConfig";
    private static final SplashOverlayConfig instance = new SplashOverlayConfig();
    public boolean updateDone;

    public static SplashOverlayConfig getInstance() {
        return instance;
    }

    public static SplashOverlayConfig getOverlay() {
        return instance;
    }

    public static SplashOverlayConfig getConfig() {
        return instance;
    }

    private static Context context() {
        return SdkManager.getSharedInstance().getActiveContext();
    }

    /** The launcher activity's class name, "" when the app has none. */
    public String getTargetClassName() {
        Context context = context();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        return component == null ? "" : component.getClassName();
    }

    public String getMainActivityName() {
        return getTargetClassName();
    }

    public String getActivityName() {
        return getTargetClassName();
    }

    /** The orientation the launcher activity declares. */
    public int getOrientation() {
        try {
            Context context = context();
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(context.getPackageName(), getTargetClassName()), 0);
            return info.screenOrientation;
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /** 0 for the portrait layouts, 1 for the landscape ones. */
    public int getStyle() {
        return context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /** Whether the remote overlay config is switched on. */
    public boolean isEnabled() {
        ConfigManager remote = SdkManager.getSharedInstance().getRemoteConfig();
        return remote != null && remote.enabled;
    }

    /** A value from the app's manifest meta-data, "" when absent. */
    public String getValue(String key) {
        return AndroidUtils.getMetaDataString(context(), key);
    }

    public void setUpdateDone(boolean done) {
        updateDone = done;
    }

    /** Keeps the game's orientation on an activity that shows over it. */
    public void attach(Activity activity) {
        activity.setRequestedOrientation(getOrientation());
    }

    /** Opens the tip bar over the game's main activity. */
    public void showOverlay(Activity activity) {
        if (!activity.getClass().getName().equals(getTargetClassName())) {
            return;
        }
        LogUtil.debug(TAG, "showOverlay on " + activity.getLocalClassName());
        activity.startActivity(new Intent().setClassName(activity, "com.braridor.OverlayTipActivity"));
    }

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.debug(TAG, "cannot open " + url + ": " + e);
        }
    }

    // Screens: the privacy agreement's game tags, age rating, company name and links.

    /** The game's tags, from the meta-data {@code game_tags} (comma-separated); none when not set. */
    public String[] getTags() {
        String tags = getValue("game_tags");
        return tags.isEmpty() ? new String[0] : tags.split(",");
    }

    /** The age rating shown on the agreement (1, 2 or 3; 0 for none), from the meta-data {@code age_mode}. */
    public int getAgeMode() {
        try {
            return Integer.parseInt(getValue("age_mode").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The game's company, from the meta-data {@code company_name}; "" when not set. */
    public String getCompanyName() {
        return getValue("company_name");
    }

    /** The page that explains an age rating, from the meta-data {@code age_link_<mode>}; "" when not set. */
    public String getLinkFor(Context context, int ageMode) {
        return AndroidUtils.getMetaDataString(context, "age_link_" + ageMode);
    }

    /** Opens a link in the browser. */
    public void openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.debug(TAG, "cannot open " + link + ": " + e);
        }
    }

    // Ads, game side: the ad layers' display settings.

    public static SplashOverlayConfig getSdkConfig() {
        return instance;
    }

    /** A value from the app's manifest meta-data, "" when absent. */
    public String readValue(String key) {
        return getValue(key);
    }

    /** 0 when the game is in landscape (ad layers take 3/5 of the long side), 1 in portrait (full width). */
    public int getDisplayMode() {
        return getStyle() == 1 ? 0 : 1;
    }

    public int getMode() {
        return getDisplayMode();
    }

    // Ads, game side: the cover that the splash ad comes in over.

    public static SplashOverlayConfig getProvider() {
        return instance;
    }

    /** The cover's style: the game's orientation, 0 portrait, 1 landscape. */
    public int getOverlayStyle() {
        return getStyle();
    }

    /** A plain dark cover over the game's screen, in either style, that takes the touches until the ad replaces it. */
    public View createOverlay(Activity activity, int style) {
        View cover = new View(activity);
        cover.setBackgroundColor(Color.BLACK);
        cover.setClickable(true);
        return cover;
    }
}
