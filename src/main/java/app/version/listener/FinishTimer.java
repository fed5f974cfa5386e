/*
 * One-method interface: onFinish takes no arguments and returns nothing.
 */
package app.version.listener;

public interface FinishTimer {
    void onFinish();
}
