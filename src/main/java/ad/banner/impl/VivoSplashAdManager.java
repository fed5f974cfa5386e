/*
 * Loads and shows full-screen splash ads through UnifiedVivoSplashAd, and then removes them.
 * loadSplash may delay the first request relative to SDK init time, then calls fetchSplashAD,
 * which builds the request and a listener. The listener sends each event to the AdInfo2 object
 * when one is tracked. When there is none, or its id is -1, it calls the static
 * AdInfo2.reportEvent keyed by slot. A ready view is either put straight into the shared layout
 * from AdManager2, or stored by ad id and handed to the AdHost, and closeAd empties both the store
 * and the layout.
 */
package ad.banner.impl;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import app.util3.LogUtil;
import app.util3.UiThread;
import app.dispatch.toast.AdViewUtils;
import app.splash.overlay.SplashOverlayConfig;
import app.stats.report.SdkManager;
import ads.vivo.VivoAdInitializer;
import ad.manager.AdManager2;
import ad.manager.AdInfo2;
import ad.manager.AdHost;
import adsdk.text.codec.strings.cipher.TextDecoder;
import app.crypto.StringDecoder;

public class VivoSplashAdManager {
    private static final String TAG = null;
    /**
     * Holds the ready view for the untracked path (no adInfo or id -1); openAd attaches this
     * field, not its argument, when it has no host to hand the view to.
     */
    private View mAdView;
    /**
     * Ready views keyed by adInfo id; filled in onAdReady, read by openSplash and emptied per id
     * in closeAd.
     */
    private SparseArray<View> mAdViewArray = new SparseArray<>();
    /**
     * Cleared on the first loadSplash call before any timing check, so only that call can be
     * deferred and every later call fetches at once.
     */
    private boolean isFirstTime = true;
    /**
     * Replaced on each fetch, so only the latest request's ad object stays referenced.
     */
    private UnifiedVivoSplashAd vivoSplashAd;

    private void fetchSplashAD(Activity activity, final String slotKey,
            final AdInfo2 adInfo, final AdHost callback) {
        // For an untracked request, an overlay fills the shared layout (-1 is MATCH_PARENT) until
        // openAd or closeAd empties it.
        if (adInfo == null || adInfo.getId() == -1) {
            View overlayView = SplashOverlayConfig.getProvider().createOverlay(activity, SplashOverlayConfig
                    .getProvider().getOverlayStyle());
            AdManager2.getManager().getLayout(TextDecoder.decode(new byte[]{}, 19))
                    .addView(overlayView, new ViewGroup.LayoutParams(-1, -1));
        }
        LogUtil.debugTraced(TextDecoder.decode(new byte[]{}, 205),
                StringDecoder.decryptString(new byte[]{}, 41) + (adInfo != null ? adInfo.getId() : -1));
        // A 3000 ms fetch timeout and an orientation of 2 for landscape or 1 for portrait are set
        // before the params are built.
        AdParams.Builder builder = new AdParams.Builder(slotKey);
        builder.setFetchTimeout(3000);
        if (!AdViewUtils.isPortrait(activity)) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }
        this.vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdClick() {
                LogUtil.debugTraced(TextDecoder.decode(new byte[]{}, 218),
                        StringDecoder.decryptString(new byte[]{}, 123));
                AdInfo2 adInfo2 = adInfo;
                // Tracked ads report through the AdInfo2 instance; otherwise the event is sent by
                // slot key.
                if (adInfo2 != null && adInfo2.getId() != -1) {
                    adInfo.onAdClicked();
                } else {
                    AdInfo2.reportEvent(TextDecoder.decode(new byte[]{}, 216), AdInfo2.AdConstants.CLICK, slotKey);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.debugTraced(TextDecoder.decode(new byte[]{}, 137),
                        TextDecoder.decode(new byte[]{}, 162) + vivoAdError.getCode()
                        + TextDecoder.decode(new byte[]{}, 51) + vivoAdError.getMsg());
                AdInfo2 adInfo2 = adInfo;
                if (adInfo2 != null && adInfo2.getId() != -1) {
                    adInfo.onAdError(StringDecoder.decryptString(new byte[]{}, 92), "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                } else {
                    AdInfo2.reportEvent(StringDecoder.decryptString(new byte[]{}, 124), AdInfo2.AdConstants.LOAD_FAIL, slotKey);
                }
                // Failure also runs closeAd, which empties the shared layout and so removes the
                // overlay added before loading.
                VivoSplashAdManager.this.closeAd(slotKey, adInfo);
            }

            @Override
            public void onAdReady(View view) {
                LogUtil.debugTraced(TextDecoder.decode(new byte[]{}, 197),
                        TextDecoder.decode(new byte[]{}, 217));
                // Untracked: the view is kept in mAdView and openAd gets a null host, so it
                // attaches mAdView to the shared layout. Tracked: the view is stored by id before
                // onAdLoaded, then handed to the host.
                if (adInfo == null || adInfo.getId() == -1) {
                    VivoSplashAdManager.this.mAdView = view;
                    AdInfo2.reportEvent(StringDecoder.decryptString(new byte[]{}, 187), AdInfo2.AdConstants.LOADED, slotKey);
                    VivoSplashAdManager.this.openAd(view, adInfo, null);
                    return;
                }
                VivoSplashAdManager.this.mAdViewArray.put(adInfo.getId(), view);
                adInfo.onAdLoaded();
                VivoSplashAdManager.this.openAd(view, adInfo, callback);
            }

            @Override
            public void onAdShow() {
                LogUtil.debugTraced(StringDecoder.decryptString(new byte[]{}, 29),
                        TextDecoder.decode(new byte[]{}, 198));
                if (adInfo == null || adInfo.getId() == -1) {
                    AdInfo2.reportEvent(TextDecoder.decode(new byte[]{}, 189), AdInfo2.AdConstants.SHOW, slotKey);
                } else {
                    adInfo.onAdShown();
                }
            }

            @Override
            public void onAdSkip() {
                LogUtil.debugTraced(TextDecoder.decode(new byte[]{}, 77),
                        TextDecoder.decode(new byte[]{}, 108));
                // Skip and time-over both report FINISH then DISMISS for untracked ads, then
                // close.
                if (adInfo == null || adInfo.getId() == -1) {
                    AdInfo2.reportEvent(StringDecoder.decryptString(new byte[]{}, 196), AdInfo2.AdConstants.FINISH, slotKey);
                    AdInfo2.reportEvent(TextDecoder.decode(new byte[]{}, 95), AdInfo2.AdConstants.DISMISS, slotKey);
                } else {
                    adInfo.onAdFinished();
                }
                VivoSplashAdManager.this.closeAd(slotKey, adInfo);
            }

            @Override
            public void onAdTimeOver() {
                LogUtil.debugTraced(TextDecoder.decode(new byte[]{}, 99),
                        StringDecoder.decryptString(new byte[]{}, 165));
                if (adInfo == null || adInfo.getId() == -1) {
                    AdInfo2.reportEvent(TextDecoder.decode(new byte[]{}, 176), AdInfo2.AdConstants.FINISH, slotKey);
                    AdInfo2.reportEvent(TextDecoder.decode(new byte[]{}, 162), AdInfo2.AdConstants.DISMISS, slotKey);
                } else {
                    adInfo.onAdFinished();
                }
                VivoSplashAdManager.this.closeAd(slotKey, adInfo);
            }
        }, builder.build());
        // Starts the request; every result arrives through the listener above.
        this.vivoSplashAd.loadAd();
    }

    public void openSplash(AdInfo2 adInfo, AdHost callback) {
        // adInfo must be non-null. A missing entry means the ad was never ready or was already
        // closed, and a show failure is reported instead.
        View view = this.mAdViewArray.get(adInfo.getId());
        if (view != null) {
            openAd(view, adInfo, callback);
        } else {
            adInfo.onShowFailed(StringDecoder.decryptString(new byte[]{}, 128), TextDecoder.decode(new byte[]{}, 177), "", "");
        }
    }

    private void openAd(View adView, AdInfo2 adInfo, AdHost callback) {
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 125),
                StringDecoder.decryptString(new byte[]{}, 183) + (adInfo != null ? adInfo.getId() : -1));
        // The shared layout is emptied first, removing any overlay or earlier ad before a new one
        // is placed.
        AdManager2.getManager().getLayout(TextDecoder.decode(new byte[]{}, 8)).removeAllViews();
        if (adInfo == null || callback == null) {
            if (this.mAdView != null) {
                try {
                    AdManager2.getManager().getLayout(TextDecoder.decode(new byte[]{}, 220))
                            .addView(this.mAdView, new ViewGroup.LayoutParams(-1, -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.logDebug(TextDecoder.decode(new byte[]{}, 197), StringDecoder.decryptString(new byte[]{}, 62));
            }
        } else {
            callback.addADView(adView, StringDecoder.decryptString(new byte[]{}, 138));
        }
    }

    public void loadSplash(final String slotKey, final AdInfo2 adInfo, final AdHost callback) {
        if (this.isFirstTime) {
            LogUtil.debugTraced(StringDecoder.decryptString(new byte[]{}, 194), TextDecoder.decode(new byte[]{}, 48));
            this.isFirstTime = false;
            long initTime = VivoAdInitializer.getInstance().getInitTime();
            // Example: init 1200 ms ago gives a delay of 3000 - 1200 = 1800 ms. Zero or negative
            // elapsed time, or 3000 ms or more, falls through to an immediate fetch.
            long currentTimeMillis = System.currentTimeMillis() - initTime;
            // The first request waits until three seconds have passed since SDK init.
            if (currentTimeMillis < 3000L && currentTimeMillis > 0L) {
                UiThread.postDelayed3(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debugTraced(TextDecoder.decode(new byte[]{}, 181),
                                StringDecoder.decryptString(new byte[]{}, 208));
                        // The top activity is looked up when the delayed task runs, not when
                        // loadSplash was called.
                        VivoSplashAdManager.this.fetchSplashAD(SdkManager.getSharedInstance().getTopActivity(), slotKey, adInfo, callback);
                    }
                }, 3000L - currentTimeMillis);
                return;
            }
        }
        fetchSplashAD(SdkManager.getSharedInstance().getTopActivity(), slotKey, adInfo, callback);
    }

    public void onPause() {
    }

    public void clearTimeOutAd(AdInfo2 adInfo) {
    }

    public void onResume() {
    }

    /**
     * For a tracked ad the stored view is removed from the map before onAdClosed, so a later
     * openSplash for that id reports failure. The layout is then emptied and mAdView reset in both
     * cases.
     */
    private void closeAd(String slotKey, AdInfo2 adInfo) {
        LogUtil.debugTraced(StringDecoder.decryptString(new byte[]{}, 198), StringDecoder.decryptString(new byte[]{}, 36));
        if (adInfo == null || adInfo.getId() == -1) {
            AdInfo2.reportEvent(StringDecoder.decryptString(new byte[]{}, 35), AdInfo2.AdConstants.CLOSE, slotKey);
        } else {
            this.mAdView = this.mAdViewArray.get(adInfo.getId());
            this.mAdViewArray.remove(adInfo.getId());
            adInfo.onAdClosed();
        }
        AdManager2.getManager().getLayout(TextDecoder.decode(new byte[]{}, 71)).removeAllViews();
        this.mAdView = null;
    }
}
