/*
 * Loads, shows and tears down floating icon ads from the vivo ad SDK, keeping one ad object per
 * AdInfo2 id in a sparse array. loadIconAD builds and registers an ad, and the SDK listener
 * reports results back into AdInfo2. Once an ad is ready, a shared flag blocks new loads, so a
 * later request is parked in a single pending slot. openIconAd positions and shows a stored ad.
 * closeIconAd, which the close and show-failure callbacks also reach, destroys the ad, unblocks
 * loading and starts the parked request.
 */
package ad.banner.impl;

import android.util.SparseArray;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.util3.LogUtil;

public class FloatIconAdController {



    /**
     * Keyed by AdInfo2.getId(); an entry is added just before loadAd and removed on close, timeout
     * or load failure.
     */
    private SparseArray<UnifiedVivoFloatIconAd> iconAdArray = new SparseArray<>();
    /**
     * Cleared when an ad becomes ready and set again only in closeIconAd's success branch; while
     * false, loadIconAD only records the request.
     */
    private boolean canLoadIconAD = true;
    private UnifiedVivoFloatIconAd unifiedVivoFloatIconAd;
    private static final String TAG = null;

    /**
     * True from showAd until a close or failure callback, so onAdFailed can tell a show failure
     * from a load failure.
     */
    private boolean openADed;
    /**
     * Holds one request only, so a newer blocked loadIconAD call overwrites an older parked one.
     */
    private AdInfo2 tADParam;//悬浮icon广告要展示广告

    /**
     * Unlike closeIconAd, this leaves canLoadIconAD and the parked request untouched and reports
     * nothing when no ad is stored.
     */
    public void clearTimeOutAd(final AdInfo2 adInfo) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adInfo.getId());
        if (ad != null) {
            ad.destroy();
            iconAdArray.remove(adInfo.getId());
        }
    }

    public void closeIconAd(final AdInfo2 adInfo) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adInfo.getId());
        if (ad == null) {
            // With no ad stored for this id there is nothing to destroy, so an error is reported
            // instead of a close.
            adInfo.reportError(StringDecoder.decode(new byte[]{}, 201),
                    StringDecryptor.decryptString(new byte[]{}, 148), "", "");
        } else {
            adInfo.onClosed();
            ad.destroy();
            iconAdArray.remove(adInfo.getId());
            // load the pending ad once the current one has been closed
            canLoadIconAD = true;
            // The slot is read and cleared before reloading so the same parked request is not
            // started again by a later close.
            AdInfo2 pending = tADParam;
            if (pending != null) {
                tADParam = null;
                loadIconAD(pending);
            }
        }
    }

    /**
     * Loading is asynchronous: the ad is stored under the id before loadAd, and its outcome
     * arrives only through the listener below.
     */
    public void loadIconAD(final AdInfo2 adInfo) {
        if (!canLoadIconAD) {
            tADParam = adInfo;
            return;
        }

        AdParams adParams = new AdParams.Builder(adInfo.getPositionId()).build();
        UnifiedVivoFloatIconAd ad = new UnifiedVivoFloatIconAd(SdkManager.getSharedInstance().getTopActivity(), adParams, new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 165),
                        StringDecoder.decode(new byte[]{}, 83) + adInfo.getId());
                // Blocks later loads until closeIconAd runs; they wait in tADParam.
                canLoadIconAD = false;
                adInfo.markLoaded();
                adInfo.notifyReady();
            }

            @Override
            public void onAdShow() {
                LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 187),
                        StringDecoder.decode(new byte[]{}, 119));
                adInfo.onShown();
                adInfo.onExposed();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 248),
                        StringDecoder.decode(new byte[]{}, 44) + vivoAdError.getCode() + StringDecoder.decode(new byte[]{}, 123) + vivoAdError.getMsg());
                // Set by openIconAd, so a failure after showAd counts as a show error.
                if (openADed) {
                    adInfo.reportShowError(vivoAdError.getCode() + "", vivoAdError.getMsg());
                    openADed = false;
                    // Going through closeIconAd destroys the ad, unblocks loading and starts any
                    // parked request.
                    closeIconAd(adInfo);
                } else {
                    // A load failure only drops the entry; canLoadIconAD stays as it was and
                    // nothing parked is started.
                    iconAdArray.remove(adInfo.getId());
                    adInfo.reportLoadError(vivoAdError.getCode() + "", vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 50),
                        StringDecoder.decode(new byte[]{}, 233));
                openADed = false;
                closeIconAd(adInfo);
            }

            @Override
            public void onAdClick() {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 216),
                        StringDecoder.decode(new byte[]{}, 14));
                adInfo.onClicked();
            }
        });
        iconAdArray.put(adInfo.getId(), ad);
        ad.loadAd();
    }

    public void onDestroy() {
        // Destroys every stored ad before clearing, but leaves the flags and the parked request as
        // they are.
        for (int i = 0; i < iconAdArray.size(); i++) {
            UnifiedVivoFloatIconAd ad = iconAdArray.valueAt(i);
            if (ad != null) {
                ad.destroy();
            }
        }
        iconAdArray.clear();
    }
  /**
   * Reports an error if the host, its activity or the stored ad is missing, checked in that order;
   * otherwise the ad is shown.
   */
  public void openIconAd(AdInfo2 adInfo, AdHost adHost) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(adInfo.getId());
        if (adHost == null) {
            adInfo.reportError(StringDecoder.decode(new byte[]{}, 205),
                    StringDecryptor.decryptString(new byte[]{}, 45), "", "");

        } else if (adHost.getActivity() == null) {
            adInfo.reportError(StringDecryptor.decryptString(new byte[]{}, 176),
                    StringDecoder.decode(new byte[]{}, 205), "", "");

        } else if (ad == null) {
            adInfo.reportError(StringDecryptor.decryptString(new byte[]{}, 7),
                    StringDecoder.decode(new byte[]{}, 40), "", "");

        } else {
            // An empty config value keeps -2, which FrameLayout treats as WRAP_CONTENT. For
            // example, "120" gives w = 120. Non-numeric text makes parseInt throw
            // NumberFormatException.
            int w = -2;
            String adWidth = adInfo.getConfigValue(StringDecoder.decode(new byte[]{}, 225));
            if (adWidth.length() > 0) {
                w = Integer.parseInt(adWidth);
            }
            int h = -2;
            String adHeight = adInfo.getConfigValue(StringDecryptor.decryptString(new byte[]{}, 81));
            if (adHeight.length() > 0) {
                h = Integer.parseInt(adHeight);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            // Margins also default to -2 when unset; left and top are the position that showAd
            // receives.
            int leftMargin = -2;
            String adLeft = adInfo.getConfigValue(StringDecoder.decode(new byte[]{}, 18));
            if (adLeft.length() > 0) {
                leftMargin = Integer.parseInt(adLeft);
            }
            int topMargin = -2;
            String adTop = adInfo.getConfigValue(StringDecoder.decode(new byte[]{}, 131));
            if (adTop.length() > 0) {
                topMargin = Integer.parseInt(adTop);
            }
            lp.setMargins(leftMargin, topMargin, -1, -1);
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 137),
                    StringDecoder.decode(new byte[]{}, 77) + adInfo.getAdSource()
                    + StringDecryptor.decryptString(new byte[]{}, 128) + leftMargin + StringDecoder.decode(new byte[]{}, 13) + topMargin
                    + StringDecryptor.decryptString(new byte[]{}, 164) + w + StringDecryptor.decryptString(new byte[]{}, 50) + h);
            // Set before showAd so that a failure reported during showing takes the show-error
            // path.
            this.openADed = true;
            ad.showAd(adHost.getActivity(), leftMargin, topMargin);
        }
    }

}
