/*
 * Declares one entry point that builds every ad format and its hosting helpers. It creates reward,
 * banner, full-screen, splash, native and video ads, adapters for an Activity lifecycle and a
 * Service, and two string helpers for request parameters.
 */
package ads.api;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.Map;

import app.ads.sdk.core.listener.AdListener;
import app.ads.sdk.model.session.AdSession;
import app.ads.sdk.model.config.AdConfig;

public interface AdFactory {

    RewardAd createRewardAd(Context context, String appId, String rewardId, String extras, AdListener listener);

    ActivityLifecycle createLifecycle(String name, Activity activityContext);

    AdView createBannerView(Context context, String appId, String unitId, String extras);

    AdService createService(Service service);

    FullScreenAd createFullScreenAd(Activity activityContext, String appId, String fullId, String extras, AdListener listener);

    /**
     * Only the splash factory takes an AdSession, which ties the splash ad to a session object
     * supplied by the caller.
     */
    SplashAd createSplashAd(AdSession session, Activity activityContext, String appId, String splashId, String extras, AdListener listener);

    NativeAd createNativeAd(Context context, AdConfig adConfig, String appId, String nativeId, String extras, AdListener listener);

    VideoAd createVideoAd(Context context, String appId, String videoId, String extras, AdListener listener);

    String encodeParams(String value);

    /**
     * Takes values as plain Objects, so an implementation must turn each value into text when it
     * builds the query.
     */
    String buildQuery(Map<String, Object> params);

}
