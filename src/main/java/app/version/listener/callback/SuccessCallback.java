/*
 * Two-method callback: onSuccess takes no arguments, and onError takes an int code and a message.
 */
package app.version.listener.callback;

public interface SuccessCallback {

    void onSuccess();

    void onError(int code, String msg);

}
