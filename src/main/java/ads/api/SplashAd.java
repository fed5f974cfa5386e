/*
 * Splash ad that is set up from an AdContext, loads a given AdRequest, shows with a timeout and
 * reacts to changes in window focus.
 */
package ads.api;

import app.ads.sdk.core.callback.AdCallback;
import app.ads.sdk.model.context.AdContext;
import app.ads.sdk.model.request.AdRequest;

public interface SplashAd extends Validatable {

    void setAdListener(AdCallback callback);

    void init(AdContext adContext);

    void load(AdRequest request);

    void show();

    void setTimeout(int timeout);

    void onWindowFocusChanged(boolean hasFocus);

    void destroy();

}
