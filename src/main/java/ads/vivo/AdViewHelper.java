package ads.vivo;

import android.widget.Button;

import com.vivo.ad.dialog.AdDialog;

import java.util.HashMap;

import app.sdk.core.common.services.AdRegistry;
import app.stats.report.SdkManager;
import app.util3.LogUtil;

/** Reports ad events with their ad, package and step to the analytics service. */
public final class AdViewHelper {

    public static void reportAdEvent(String event, String adId, String packageName, String extra, int step) {
        LogUtil.debug("AdViewHelper", event + " " + packageName + " step " + step);
        if (AdRegistry.ConfigAnalytics == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("adId", adId);
        params.put("package", packageName);
        params.put("extra", extra);
        params.put("step", String.valueOf(step));
        AdRegistry.ConfigAnalytics.trackEvent(SdkManager.getSharedInstance().getActiveContext(), event, params);
    }

    /** The dialog's layout is complete once its skip button is in: the layout becomes the dialog's content. */
    public static void bindAdButton(Button skipButton, AdDialog dialog) {
        dialog.setContentView(dialog.rootLayout);
    }
}
