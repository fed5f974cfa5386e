/*
 * Marker interface with no methods, used only as a type tag.
 */
package app.version.listener;

public interface DataMarker {
    // 标记接口，无方法
}
