/*
 * Marker interface with no methods, usable only as a type.
 */
package app.version.listener;

public interface RecordMarker {
    // 标记接口，无方法
}
