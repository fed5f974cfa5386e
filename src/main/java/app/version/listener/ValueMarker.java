/*
 * Empty marker interface that contributes no methods to its implementers.
 */
package app.version.listener;

public interface ValueMarker {
    // 标记接口，无方法
}
