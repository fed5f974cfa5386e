/*
 * Single-method callback whose onFinish takes no arguments and returns nothing.
 */
package app.version.listener;

public interface FinishCallback {
    void onFinish();
}
