package app.launch.ads.display;

import ad.manager.AdManager2;
import app.util3.LogUtil;

/** Decides whether an ad shows when the game comes back to the front. */
public final class ResumeAdController {
    private static final ResumeAdController instance = new ResumeAdController();

    public static ResumeAdController getInstance() {
        return instance;
    }

    /** The game is back in front: its ads come back (unless a full-screen ad is up). */
    public void tryShowOnResume() {
        LogUtil.debug("ResumeAdController", "resume");
        AdManager2.getManager().showAds();
    }
}
