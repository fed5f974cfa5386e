package app.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.limit.ConfigLoader;

/** The cached limit configs by name: preloading one applies the config cached from the server's last answer. */
public class CacheRegistry {

    public static final Map<String, CacheRegistry> caches = new ConcurrentHashMap<>();

    public static void register(String name, CacheRegistry cache) {
        if (!caches.containsKey(name)) {
            caches.put(name, cache);
        }
    }

    public static CacheRegistry get(String name) {
        return caches.get(name);
    }

    public void preload(String name) {
        ConfigLoader loader = ConfigLoader.lookup(name);
        if (loader != null) {
            loader.fetchConfig(name);
        }
    }
}
