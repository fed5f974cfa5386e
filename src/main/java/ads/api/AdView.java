/*
 * Banner-style ad view that can be docked to any side of a container, refreshed on an interval,
 * loaded from an AdContext and torn down.
 */
package ads.api;

import android.view.ViewGroup;

import app.ads.sdk.core.callback.AdCallback;
import app.ads.sdk.core.listener.AdListener;
import app.ads.sdk.model.context.AdContext;

public interface AdView extends Validatable {

    void setTrackingData(byte[] data);

    void setDisplayMode(int mode);

    void attachTop(ViewGroup container);

    void attachBottom(ViewGroup container);

    void attachLeft(ViewGroup container);

    void attachRight(ViewGroup container);

    void setRefreshInterval(int interval);

    /**
     * Takes an AdCallback, whereas setEventListener takes the AdListener type that the factory
     * methods accept.
     */
    void setAdListener(AdCallback callback);

    void setEventListener(AdListener listener);

    void removeAds();

    void loadAd(AdContext adContext);

    void destroyView();

    void onShown();

}
