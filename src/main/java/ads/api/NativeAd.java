/*
 * Native ad that gets its loaded request through AdLoadListener and is set up with an AdContext, a
 * request handler, a layout resource, a limit and a count.
 */
package ads.api;

import app.ads.sdk.core.callback.AdCallback;
import app.ads.sdk.model.context.AdContext;
import app.ads.sdk.model.request.AdRequestHandler;

public interface NativeAd extends AdLoadListener {

    void setAdListener(int index, AdCallback callback);

    void init(AdContext adContext);

    void setRequestHandler(AdRequestHandler handler);

    void setLayoutId(int layoutId);

    void setLimit(int limit);

    void setCount(int count);

}
