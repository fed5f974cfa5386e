/*
 * Adds the ad channel's calls to AdCore: init, whether to show a promo and how long to wait for an
 * ad config and type, event tracking, an enabled flag, and exit hooks.
 */
package app.core.sdk.base.service.channel;

import org.json.JSONObject;

import app.sdk.core.service.registry.ad.AdCore;
import app.version.listener.IntCallback;

/** The ad channel service: splash and promo ads. */
public interface AdChannel extends AdCore {
    void init();

    boolean shouldShowPromo(boolean isRetry, String adConfig, String adType);

    int getWaitTime(String adConfig, String adType);

    void trackEvent(int eventType, String eventData);

    boolean isEnabled();

    void registerExit(IntCallback callback, int type, String key, String context);

    boolean isSpecialKey(String key);

    void scheduleExit(int type, String key, String context);

    JSONObject toJson(String key, boolean extra);
}
