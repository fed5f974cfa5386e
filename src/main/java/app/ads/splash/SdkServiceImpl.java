/*
 * Connects the splash ad channel to PromoManager's static state. Most AdChannel methods pass
 * straight through to PromoManager, while init prepares that state, creates the SplashAdController
 * held in config and registers an SdkManager listener. Ads start at once when PromoManager.enabled
 * is true. They also start later when the splash slot reports READY and a ConfigStore switch
 * matches its expected value.
 */
package app.ads.splash;

import com.razerdp.annotations.modules.ServiceImpl;
import com.config.ConfigStore;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.AdSlot;
import app.stats.report.AdState;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.version.listener.IntCallback;
import app.core.sdk.base.service.channel.AdChannel;

import org.json.JSONObject;

@ServiceImpl
public class SdkServiceImpl implements AdChannel {

    /**
     * Null until init runs; the listener reads it through configOf.
     */
    public SplashAdController config;

    @Override
    public boolean shouldShowPromo(boolean isRetry, String adConfig, String adType) {
        return PromoManager.shouldShowPromo(isRetry, adConfig, adType);
    }

    @Override
    public int getWaitTime(String adConfig, String adType) {
        return PromoManager.getWaitTime(adConfig, adType);
    }

    @Override
    public void init() {
        // PromoManager is initialized and its daily counter reset before the controller exists or
        // a listener is added, so the enabled check and later events see prepared state.
        PromoManager.initialize();
        PromoManager.resetDailyCounterIfNeeded();
        // Assigned before the listener is registered, so a READY event arriving after registration
        // finds the controller already set.
        config = new SplashAdController();
        SdkManager.getSharedInstance().addEventListener(new SdkManager.EventListener() {
            @Override
            public void onAdStateChanged(AdState state, AdSlot slot) {
                // Only READY for the SPLASH slot is handled; the ConfigStore switch decides
                // whether ads start, and the debug line is written either way.
                if (state == AdState.READY && slot == AdSlot.SPLASH) {
                    if (ConfigStore.swFSClip(
                            StringDecryptor.decryptString(new byte[]{}, 142))
                            .equals(StringDecryptor.decryptString(new byte[]{}, 141))) {
                        configOf(SdkServiceImpl.this).initAds();
                    }
                    LogUtil.debugTraced(SplashAdController.TAG, PromoManager.enabled ? StringDecryptor.decryptString(new byte[]{}, 82) : StringDecoder.decode(new byte[]{}, 165));
                }
            }
        });
        // With promos enabled ads start here as well, so initAds can run now and again on a later
        // splash READY event.
        if (PromoManager.enabled) {
            config.initAds();
        }
    }

    public static SplashAdController configOf(SdkServiceImpl impl) {
        return impl.config;
    }

    @Override
    public void trackEvent(int eventType, String eventData) {
        PromoManager.trackEvent(eventType, eventData);
    }

    @Override
    public boolean isEnabled() {
        return PromoManager.enabled;
    }

    @Override
    public void registerExit(IntCallback callback, int type, String key, String context) {
        // The callback is stored and registered for this type before the exit is scheduled with a
        // null first argument, the same call scheduleExit makes.
        PromoManager.setCallback(callback);
        PromoManager.registerCallback(callback, type);
        PromoManager.scheduleExit(null, type, key, context);
    }

    @Override
    public boolean isSpecialKey(String key) {
        return PromoManager.isSpecialKey(key);
    }

    @Override
    public void scheduleExit(int type, String key, String context) {
        PromoManager.scheduleExit(null, type, key, context);
    }

    @Override
    public JSONObject toJson(String key, boolean extra) {
        return PromoManager.toJson(key, extra);
    }
}
