package ads.vivo;

import android.app.Application;

import com.vivo.mobilead.manager.AdManager;

import app.util3.LogUtil;

/**
 * Starts the vivo ad SDK once, with the app id of the channel's ad config, and tells the ad code that waits for it
 * (the requests it queued before) when it has.
 */
public final class VivoAdInitializer {
    private static final String TAG = "VivoAdInitializer";
    private static final VivoAdInitializer instance = new VivoAdInitializer();

    private boolean initSuccess;
    private long initTime;
    private InitCallback2 initCallback;

    public interface InitCallback2 {
        void onSuccess();
    }

    public static VivoAdInitializer getInstance() {
        return instance;
    }

    public void init(Application application, String appId) {
        if (initSuccess) {
            return;
        }
        AdManager.getInstance().init(application, appId);
        initTime = System.currentTimeMillis();
        initSuccess = true;
        LogUtil.debug(TAG, "ad SDK started for app " + appId);
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /** When the SDK started (ms), 0 before. */
    public long getInitTime() {
        return initTime;
    }

    public void setInitCallback(InitCallback2 callback) {
        initCallback = callback;
    }
}
