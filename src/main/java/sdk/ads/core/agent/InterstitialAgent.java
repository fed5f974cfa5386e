package sdk.ads.core.agent;

import ad.manager.AdInfo2;

/** Interstitial ads of a channel, in its two kinds (the secondary one being the channel's other format). */
public class InterstitialAgent extends BaseAgent {
    public void loadAD(AdInfo2 ad) {
        load(ad);
    }

    public void loadSecondaryAD(AdInfo2 ad) {
        load(ad);
    }

    public void openAD(AdInfo2 ad) {
        open(ad, null);
    }

    public void openSecondaryAD(AdInfo2 ad) {
        open(ad, null);
    }

    public void closeAD(AdInfo2 ad) {
        close(ad);
    }

    public void closeSecondaryAD(AdInfo2 ad) {
        close(ad);
    }
}
