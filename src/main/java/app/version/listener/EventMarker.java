/*
 * Empty marker interface; implementers gain no methods or behaviour from it.
 */
package app.version.listener;

public interface EventMarker {
    // 标记接口，无方法
}
