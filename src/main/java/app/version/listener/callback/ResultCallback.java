/*
 * Single-method callback that passes one String to onResult.
 */
package app.version.listener.callback;

public interface ResultCallback {

    void onResult(String data);

}
