/*
 * Banner calls that forward unchanged to BaseAgent's load, open and close, which track ads by
 * their key.
 */
package sdk.ads.core.agent;

import ad.manager.AdHost;
import ad.manager.AdInfo2;

/** Banner ads of a channel. */
public class BannerAgent extends BaseAgent {
    public void loadAD(AdInfo2 ad) {
        load(ad);
    }

    public void openAD(AdInfo2 ad, AdHost host) {
        open(ad, host);
    }

    public void closeAD(AdInfo2 ad) {
        close(ad);
    }
}
