/*
 * Single callback that receives a loaded AdRequest; RewardAd and NativeAd inherit it.
 */
package ads.api;

import app.ads.sdk.model.request.AdRequest;

public interface AdLoadListener {
    void onAdLoaded(AdRequest adResponse);
}
