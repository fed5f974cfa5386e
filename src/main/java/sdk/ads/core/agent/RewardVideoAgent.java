/*
 * Reward video calls that forward to BaseAgent's keyed load, open and close; open is passed no
 * AdHost.
 */
package sdk.ads.core.agent;

import ad.manager.AdInfo2;

/** Reward video ads of a channel. */
public class RewardVideoAgent extends BaseAgent {
    public void loadAD(AdInfo2 ad) {
        load(ad);
    }

    public void openAD(AdInfo2 ad) {
        open(ad, null);
    }

    public void closeAD(AdInfo2 ad) {
        close(ad);
    }
}
