package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.thread.ThreadManager;
import com.vivo.mobilead.cache.PreloadManager;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.data.DbManager;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.net.AdRequestTask;
import com.vivo.mobilead.receiver.NetworkChangeReceiver;
import com.vivo.mobilead.util.DeviceIdManager;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

/**
 * The ad SDK's start. {@link #init} sets the SDK up once: the app context and id, the report-record store, the
 * media caches, the download module, the installed-app prompt's lifecycle tracking and the anti-fraud ids; then
 * {@link #start} computes the device ids and asks for the anti-fraud server id. Without a network at that point
 * the start waits: {@link NetworkChangeReceiver} restarts the SDK when the network returns.
 */
public final class AdManager {

    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    private volatile Application application;
    private NetworkChangeReceiver networkReceiver;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The ad SDK's init, called once by the game's ad code at the program's start. */
    public synchronized void init(Application application, String appId) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        AdContextManager.getInstance().init(application, appId);
        DbManager.getInstance().init(application);
        ImageCache.getInstance().initCaches(application);
        DownloadManager.getInstance().init(application);
        PreloadManager.getInstance().registerLifecycle(application);
        VivoAntiFraud.init(application, new VivoAntiFraud.VivoOption(appId, appId));
        start();
    }

    /** Computes the device ids and asks for the anti-fraud id; without a network it waits for one. */
    public synchronized void start() {
        final Application application = this.application;
        if (application == null) {
            return;
        }
        if (NetworkUtil.isNetworkUnavailable(application)) {
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver();
                application.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            return;
        }
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DeviceIdManager.getInstance().init(application);
                com.vivo.mobilead.antifraud.deviceid.DeviceIdManager.getInstance().startRequest();
            }
        });
    }

    /** Stops the anti-fraud work in progress: its threads end and pending requests are dropped. */
    public synchronized void stop() {
        ThreadManager.release();
    }

    /** Reports an SDK failure with the request's values it concerns. */
    public void reportError(Throwable error, boolean fatal, String first, String second, String third) {
        LogUtil.e(TAG, "error (" + (fatal ? "fatal" : "minor") + ") " + first + " " + second + " " + third, error);
    }

    /** Puts a value into a URL where its macro stands. */
    public static String applyParam(String url, String macro, String value) {
        if (url == null || macro == null || macro.isEmpty()) {
            return url;
        }
        return url.replace(macro, Uri.encode(value));
    }

    /** The ad list request's ad types, as AdRequestTask tells them apart. */
    public static final int AD_TYPE_SPLASH = 2;
    public static final int AD_TYPE_NATIVE = 4;
    public static final int AD_TYPE_FLOAT_ICON = 5;
    public static final int AD_TYPE_REWARD = 9;

    /** Asks the ad server for ads of the type for the position, on an I/O thread; the callback gets them or the error. */
    public static void requestAds(String positionId, int adType, int count, final AdListCallback callback) {
        final AdRequestTask task = new AdRequestTask(positionId, "", adType, count, 1, 1, 1, "", null, null, callback,
                0, -1, "", "", 0, 1);
        ThreadUtils2.executeOnIoPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    task.call();
                } catch (Exception e) {
                    callback.onFailure(402121, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /** Ad types of the banner and the interstitial ad. */
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_INTERSTITIAL = 1;
}
