/*
 * Full-screen ad tied to an Activity. It is configured with an AdContext, a request handler, flags
 * and an orientation, then preloaded, shown, closed and destroyed.
 */
package ads.api;

import android.app.Activity;

import app.ads.sdk.core.callback.AdCallback;
import app.ads.sdk.model.context.AdContext;
import app.ads.sdk.model.request.AdRequestHandler;

public interface FullScreenAd extends Validatable {

    void setAdListener(AdCallback callback);

    void init(AdContext adContext);

    void setRequestHandler(AdRequestHandler handler);

    void attach(Activity activityContext);

    void setFlags(int flags);

    void preload();

    void show();

    void bindActivity(Activity activity);

    void setOrientation(int orientation);

    void close();

    void destroy();

}
