package sdk.ads.core.agent;

import ad.manager.AdInfo2;

/** Native (self-rendered) ads of a channel, in the channel's variants. */
public class MsgAgent extends BaseAgent {
    public void loadAD(AdInfo2 ad) {
        load(ad);
    }

    public void loadSharedAD(AdInfo2 ad) {
        load(ad);
    }

    public void loadExtraAD(AdInfo2 ad) {
        load(ad);
    }

    public void loadVariantAD(AdInfo2 ad) {
        load(ad);
    }

    public void loadAlternateAD(AdInfo2 ad) {
        load(ad);
    }
}
