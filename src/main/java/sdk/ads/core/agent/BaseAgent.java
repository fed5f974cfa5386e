package sdk.ads.core.agent;

import java.util.HashMap;

import ad.manager.AdHost;
import ad.manager.AdInfo2;

/**
 * Base of the ad-format agents that a channel adapter ({@link ad.manager.BaseAdAdapter}) routes to. It keeps the ads
 * the agent is working on by their key; a channel's agent extends it with the calls into the channel's SDK and
 * reports the results on the ad ({@link AdInfo2#onAdLoaded()}, {@link AdInfo2#onAdShown()}, ...).
 */
public class BaseAgent {
    public final HashMap<String, AdInfo2> ads = new HashMap<>();

    /** Takes the ad into the agent's care; a newer request for the same key replaces the older one. */
    public void load(AdInfo2 ad) {
        ads.put(ad.getAdKey(), ad);
    }

    /** Shows the loaded ad of the key, or reports that there is none to show. */
    public void open(AdInfo2 ad, AdHost host) {
        AdInfo2 loaded = ads.get(ad.getAdKey());
        if (loaded == null || loaded.getStatus() != AdInfo2.STATUS_LOADED) {
            ad.reportShowError("", "no loaded ad for " + ad.getAdKey());
            return;
        }
        loaded.markOpening();
    }

    /** The ad of the key is done with: it leaves the agent and the game hears that it closed. */
    public void close(AdInfo2 ad) {
        AdInfo2 known = ads.remove(ad.getAdKey());
        (known != null ? known : ad).onAdClosed();
    }

    /** The game gave up waiting for the ad of the key: it leaves the agent, so a late result is not shown. */
    public void clearTimeOut(String key) {
        AdInfo2 ad = ads.remove(key);
        if (ad != null) {
            ad.cancelTimeout();
            if (ad.getStatus() == AdInfo2.STATUS_LOADING) {
                ad.status = AdInfo2.STATUS_EXPIRED;
            }
        }
    }
}
