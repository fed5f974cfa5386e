/*
 * Marker interface declaring nothing; implementing it adds no behaviour at all.
 */
package app.version.listener;

public interface KeyMarker {
    // 标记接口，无方法
}
