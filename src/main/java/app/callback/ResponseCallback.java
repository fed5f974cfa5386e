/*
 * Callback interface that receives a Response2 together with its Info.
 */
package app.callback;

import app.model.Info;
import app.model.Response2;

/*
 * Response
 */
public interface ResponseCallback {
    void onResponse(Response2 response, Info info);
}
