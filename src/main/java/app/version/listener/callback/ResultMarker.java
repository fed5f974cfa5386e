/*
 * Generic marker interface; no method uses its type parameter T.
 */
package app.version.listener.callback;

public interface ResultMarker<T> {
    // 标记接口，无方法
}
