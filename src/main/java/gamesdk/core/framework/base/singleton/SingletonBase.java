/*
 * Keeps one lazily made instance per class in a static map, built through the class's no-argument
 * constructor, including a private one.
 */
package gamesdk.core.framework.base.singleton;

import java.util.HashMap;

/** Base of the framework's managers: one instance per class, made on first use. */
public class SingletonBase {
    private static final HashMap<Class<?>, Object> instances = new HashMap<>();

    /**
     * Because the method is synchronized, concurrent first calls make one instance. A missing or
     * throwing constructor becomes an IllegalStateException, and nothing is cached.
     */
    public static synchronized Object getInstance(Class<?> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return instance;
    }
}
