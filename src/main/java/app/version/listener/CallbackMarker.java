/*
 * Empty marker interface declaring no methods; implementing it adds no behaviour.
 */
package app.version.listener;

public interface CallbackMarker {
    // 标记接口，无方法
}
