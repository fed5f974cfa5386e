/*
 * Empty marker interface with no methods, used only as a type tag.
 */
package app.version.listener;

public interface ItemMarker {
    // 标记接口，无方法
}
