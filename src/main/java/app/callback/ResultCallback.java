/*
 * Callback reporting a success flag and a result string.
 */
package app.callback;

/**
 * 结果
 */
public interface ResultCallback {
    void onResult(boolean success, String outResult);
}
