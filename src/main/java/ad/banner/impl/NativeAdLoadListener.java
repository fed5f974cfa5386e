/*
 * Receives the ad SDK's native load, failure, click and show callbacks for one ad request and
 * turns a successful response into a NativeAd model. On load it cancels the request's timeout and
 * copies title, description, icon, logo and button text. It then wires the close and
 * view-registration callbacks and picks a render type from the material mode and image count.
 * Video material also gets a NativeVideoView whose playback events are relayed to the NativeAd's
 * media listener. A finished ad is attached to the AdInfo2 and cached in the manager's
 * mNativeBeans by ad id, where the close callback later removes it.
 */
package ad.banner.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

import ad.manager.AdInfo2;
import ad.manager.AdManager2;
import app.ad.nativead.NativeAd;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import image.cache.BitmapLoader;

/**
 * Keeps the manager and the request together so the close and register callbacks it creates can
 * reach both.
 */
public class NativeAdLoadListener implements NativeAdListener {

    public final NativeAdManager2 manager;
    public final AdInfo2 adInfo;

    public NativeAdLoadListener(final NativeAdManager2 manager,final AdInfo2 adInfo)
    {
        this.manager = manager;
        this.adInfo = adInfo;
    }

    @Override
    public void onADLoaded(final List<NativeResponse> list) {
        // Cancelled first so that both the success path and the empty-list failure below end the
        // request's pending timeout.
        adInfo.cancelTimeout();
        if (list != null && list.size() > 0) {
            // Only the first response is used; any further entries in the list are ignored.
            final NativeResponse response = list.get(0);
            final NativeAd nativeAd = new NativeAd(AdManager2.getManager().getApplication(),adInfo);

            // The logo is fetched asynchronously, so setLogoBitmap may run after the ad has
            // already been handed to adInfo below; a failed fetch only logs.
            if(!TextUtils.isEmpty(response.getAdMarkUrl())){
                BitmapLoader.getDefault().loadImage(AdManager2.getManager().getApplication(), response.getAdMarkUrl(),new BitmapLoader.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded( String url, Bitmap bitmap) {
                        nativeAd.setLogoBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed( String url,  String msg) {
                        Log.e(StringDecryptor.decrypt(new byte[]{}, 191),StringDecryptor.decrypt(new byte[]{}, 71));
                    }
                });
            }

            String iconUrl = response.getIconUrl();
            // A null icon URL leaves the NativeAd's icon unset instead of writing null into it.
            if (iconUrl != null) {
                nativeAd.setIconUrl(iconUrl);
            }
            nativeAd.setData(response);
            nativeAd.setTitle(response.getTitle());
            nativeAd.setDesc(response.getDesc());
            // The call-to-action label depends on the app status: 0 and 1 each map to their own
            // label, and every other status falls back to a third.
            switch (response.getAPPStatus()) {
                case 0:
                    nativeAd.setButtonText(StringDecoder.decode(new byte[]{}, 168));
                    break;
                case 1:
                    nativeAd.setButtonText(StringDecoder.decode(new byte[]{}, 133));
                    break;
                default:
                    nativeAd.setButtonText(StringDecryptor.decrypt(new byte[]{}, 70));
            }
            // Both callbacks are set before the material checks, so adInfo holds the close
            // callback even when the response is rejected below.
            adInfo.setCloseCallback(new NativeAdCloseCallback(this));
            nativeAd.setRegisterViewListener(new NativeAdRegisterCallback(this,nativeAd));
            // Mode 1 requires at least one image, mode 4 builds a video view, and any other mode
            // is sorted by its image count.
            switch (response.getMaterialMode()) {
                case 1:
                    // A null or empty image list is reported as an empty response and returns
                    // before the ad is attached to adInfo or cached.
                    if (response.getImgUrl() == null || response.getImgUrl().size() <= 0) {
                        adInfo.reportEmptyResponse(StringDecoder.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 122));
                        return;
                    } else {
                        // Since the list is non-empty here, it is either several images or exactly
                        // one, and each gets its own render type.
                        if (response.getImgUrl().size() > 1) {
                            nativeAd.setRenderType(StringDecryptor.decrypt(new byte[]{}, 165));
                        } else if (response.getImgUrl().size() == 1) {
                            nativeAd.setRenderType(StringDecryptor.decrypt(new byte[]{}, 177));
                        }

                        nativeAd.addImageList(response.getImgUrl());

                    }
                    LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 61),StringDecoder.decode(new byte[]{}, 79)+adInfo.getId());
                    adInfo.setNativeAd(nativeAd);
                    break;
                case 4:
                    // Cover images are added only when the first URL is non-null, but a missing
                    // cover does not fail a video load.
                    if (response.getImgUrl() != null && response.getImgUrl().size() > 0 && response.getImgUrl().get(0) != null) {
                        nativeAd.addImageList(response.getImgUrl());
                    }
                    nativeAd.setRenderType(StringDecryptor.decrypt(new byte[]{}, 255));
                    // The view is built from the application context and stored on the NativeAd,
                    // where the manager's registerView fetches it through getMediaView.
                    final NativeVideoView videoView = new NativeVideoView(SdkManager.getSharedInstance().getApplication());
                    nativeAd.setMediaView(videoView);
                    // Each playback event reaches the NativeAd's media listener only if one is set
                    // at that moment; events before that are just logged.
                    videoView.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoCached() {
                            LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 108));
                        }

                        // Start is reported to the host as two events, a load followed by ad start
                        // play.
                        @Override
                        public void onVideoStart() {
                            LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 233));
                            if (nativeAd.getMediaListener() != null) {
                                nativeAd.getMediaListener().onVideoLoad();
                                nativeAd.getMediaListener().onVideoAdStartPlay();
                            }
                        }

                        // Play is forwarded as continue-play, separate from the start event above.
                        @Override
                        public void onVideoPlay() {
                            LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 142));
                            if (nativeAd.getMediaListener() != null) {
                                nativeAd.getMediaListener().onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 30), StringDecoder.decode(new byte[]{}, 247));
                            if (nativeAd.getMediaListener() != null) {
                                nativeAd.getMediaListener().onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoCompletion() {
                            LogUtil.debug(StringDecryptor.decrypt(new byte[]{}, 148), StringDecryptor.decrypt(new byte[]{}, 226));

                            if (nativeAd.getMediaListener() != null) {
                                nativeAd.getMediaListener().onVideoAdComplete();
                            }
                        }

                        // The SDK error code and message are passed through unchanged.
                        @Override
                        public void onVideoError(VivoAdError vivoAdError) {
                            LogUtil.debug(StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 77)+vivoAdError.getCode() + StringDecryptor.decrypt(new byte[]{}, 247) + vivoAdError.getMsg());
                            if (nativeAd.getMediaListener() != null) {
                                nativeAd.getMediaListener().onVideoError(vivoAdError.getCode(), vivoAdError.getMsg());
                            }
                        }
                    });
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 77),StringDecryptor.decrypt(new byte[]{}, 158)+adInfo.getId());
                    adInfo.setNativeAd(nativeAd);
                    break;
                // An ad type equal to a fixed constant first gets its own render type, which a
                // usable image list then overrides.
                default:
                    if (TextUtils.equals( adInfo.getAdType(), StringDecryptor.decrypt(new byte[]{}, 221))) {
                        nativeAd.setRenderType(StringDecryptor.decrypt(new byte[]{}, 64));
                    }
                    if (response.getImgUrl() != null && response.getImgUrl().size() > 0 && response.getImgUrl().get(0) != null) {
                        if (response.getImgUrl().size() > 1) {
                            nativeAd.setRenderType(StringDecoder.decode(new byte[]{}, 98));
                        } else if (response.getImgUrl().size() == 1) {
                            nativeAd.setRenderType(StringDecryptor.decrypt(new byte[]{}, 165));
                        }
                        nativeAd.addImageList(response.getImgUrl());
                    }else {
                        // With no usable image the load fails, unless the ad type equals a second
                        // fixed constant, in which case the ad is kept without images.
                        if (!TextUtils.equals(adInfo.getAdType(),StringDecryptor.decrypt(new byte[]{}, 88))){
                            LogUtil.logDebug(StringDecryptor.decrypt(new byte[]{}, 147),StringDecoder.decode(new byte[]{}, 124));
                            adInfo.reportLoadFailed(StringDecryptor.decrypt(new byte[]{}, 41),StringDecoder.decode(new byte[]{}, 1),"","");
                            return;
                        }
                    }
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 6),StringDecryptor.decrypt(new byte[]{}, 81)+adInfo.getId());
                    adInfo.setNativeAd(nativeAd);

                    break;
            }
            // Reached only by the branches that did not return; the entry is keyed by ad id and
            // removed by NativeAdCloseCallback or clearTimeOutAd.
            manager.mNativeBeans.put(adInfo.getId(), nativeAd);
        } else {
            // A null or empty list is treated as a load failure with no SDK error code or message.
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 97),StringDecryptor.decrypt(new byte[]{}, 239));
            adInfo.reportLoadFailed(StringDecryptor.decrypt(new byte[]{}, 118),StringDecryptor.decrypt(new byte[]{}, 116), "","");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK error code is turned into a string and sent with its message in the last two
        // fields, which the empty-list path leaves blank.
        LogUtil.debugTraced(StringDecryptor.decrypt(new byte[]{}, 35), StringDecryptor.decrypt(new byte[]{}, 207)+adError.getErrorCode()+StringDecryptor.decrypt(new byte[]{}, 59)+adError.getErrorMsg());
        adInfo.reportLoadFailed(StringDecryptor.decrypt(new byte[]{}, 134), "", ""+adError.getErrorCode()
                , adError.getErrorMsg());
    }

    @Override
    public void onClick( NativeResponse nativeResponse) {
        // Clicks and impressions are forwarded to adInfo for reporting; no local state changes.
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 5), StringDecryptor.decrypt(new byte[]{}, 10));
        adInfo.reportClick();
    }

    @Override
    public void onAdShow(NativeResponse response) {
        LogUtil.debugTraced(StringDecryptor.decrypt(new byte[]{}, 109), StringDecryptor.decrypt(new byte[]{}, 132));
        adInfo.reportShow();
    }
}
