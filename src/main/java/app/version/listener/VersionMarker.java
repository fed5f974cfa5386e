/*
 * Marker interface declaring no methods; it serves purely as a type tag.
 */
package app.version.listener;

public interface VersionMarker {
    // 标记接口，无方法
}
