/*
 * Implements the close hook for a loaded native ad. It drops the ad's cached view and model from
 * its manager by ad id, then lets the manager stop any tracked video.
 */
package ad.banner.impl;

import ad.manager.AdInfo2.AdRequestCallback;

public class NativeAdCloseCallback implements AdRequestCallback {

    public final NativeAdLoadListener loadListener;

    public NativeAdCloseCallback(final NativeAdLoadListener loadListener){
        this.loadListener =loadListener;
    }

    @Override
    public void onClose() {
        try {
            loadListener.manager.mNativeViews.remove(loadListener.adInfo.getId());
            loadListener.manager.mNativeBeans.remove(loadListener.adInfo.getId());
            loadListener.manager.closeMsg(loadListener.adInfo);
        }catch (Throwable e) {

        }
    }
}
