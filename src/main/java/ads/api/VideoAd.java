/*
 * Video ad with mute control that is bound to an Activity, set up from an AdContext and shown,
 * with isReady alongside the inherited isValid.
 */
package ads.api;

import android.app.Activity;

import app.ads.sdk.core.callback.AdCallback;
import app.ads.sdk.model.context.AdContext;

public interface VideoAd extends Validatable {

    void setMuted(boolean muted);

    void setAdListener(AdCallback callback);

    void init(AdContext adContext);

    void show();

    void bindActivity(Activity activity);

    boolean isReady();

}
