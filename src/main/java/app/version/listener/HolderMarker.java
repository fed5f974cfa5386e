/*
 * Marker interface declaring no methods; it serves only as a type.
 */
package app.version.listener;

public interface HolderMarker {
    // 标记接口，无方法
}
