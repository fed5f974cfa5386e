/*
 * Single-method callback that receives one int value through onCode.
 */
package app.version.listener;

public interface IntCallback {

    void onCode(int code);

}
