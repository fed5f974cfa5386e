package sdk.ads.core.agent;

import java.util.ArrayList;
import java.util.HashMap;

import ad.manager.AdHost;
import ad.manager.AdInfo2;

/** Splash ads of a channel. */
public class SplashAgent extends BaseAgent {
    /** The channel's init agent, handed over before a splash opens. */
    public InitAgent initAgent;

    public void loadAD(AdInfo2 ad) {
        load(ad);
    }

    public void openAD(AdInfo2 ad, AdHost host) {
        open(ad, host);
    }

    /** Closes every splash the agent holds. */
    public void closeAD() {
        for (AdInfo2 ad : new ArrayList<>(ads.values())) {
            close(ad);
        }
    }

    /** A splash for the channel's app and splash code (and the banner positions that follow it) is asked for. */
    public void openSplash(String cpId, String splashCodeId, String unifiedBannerPosId, String nativeBannerPosId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", cpId);
        params.put("codeId", splashCodeId);
        params.put("key", splashCodeId);
        params.put("bannerPositionId", unifiedBannerPosId);
        params.put("nativePositionId", nativeBannerPosId);
        AdInfo2 splash = new AdInfo2(params);
        splash.markLoading();
        loadAD(splash);
    }
}
