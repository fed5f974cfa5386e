/*
 * Empty marker interface in the callback package that declares no methods.
 */
package app.version.listener.callback;

public interface ResponseMarker {
    // 标记接口，无方法
}
