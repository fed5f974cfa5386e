package app.launch.splash;

import java.util.HashMap;

/** Launch-time ad state: the deeplink parameters the game was opened with, and whether ads are hidden. */
public final class AdManager {
    private static final AdManager instance = new AdManager();
    public final HashMap<String, String> deeplinkParams = new HashMap<>();
    public int hideAdFlag;

    public static AdManager getInstance() {
        return instance;
    }

    public void setDeeplinkParams(HashMap<String, String> params) {
        deeplinkParams.putAll(params);
    }

    public int getHideAdFlag() {
        return hideAdFlag;
    }

    /** The game's request for the ad of the parameters; the ad framework handles it. */
    public void openAd(String params) {
        ad.manager.AdManager2.getManager().openAd(params);
    }
}
