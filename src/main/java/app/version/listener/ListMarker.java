/*
 * Empty marker interface; it declares no methods for implementers to supply.
 */
package app.version.listener;

public interface ListMarker {
    // 标记接口，无方法
}
