/*
 * One-method interface that hands a single int to onCode.
 */
package app.version.listener;

public interface IntHandler {

    void onCode(int code);

}
