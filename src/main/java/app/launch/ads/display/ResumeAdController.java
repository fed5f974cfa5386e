package app.launch.ads.display;

import app.util3.LogUtil;

/** Decides whether an ad shows when the game comes back to the front. */
public final class ResumeAdController {
    private static final ResumeAdController instance = new ResumeAdController();

    public static ResumeAdController getInstance() {
        return instance;
    }

    public void tryShowOnResume() {
        LogUtil.debug("ResumeAdController", "resume");
    }
}
