/*
 * Callback interface whose only method, onCode, takes one int.
 */
package app.version.listener;

public interface IntListener {

    void onCode(int code);

}
