package app.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.limit.ConfigLoader;

/**
 * Asks the server for the limit config of a name, through the {@link ConfigLoader} of that name,
 * which reports each step as an event and hands the answer on.
 */
public class ReportUploader {

    public static final Map<String, ReportUploader> instances = new ConcurrentHashMap<>();

    public static void register(String name, ReportUploader uploader) {
        if (!instances.containsKey(name)) {
            instances.put(name, uploader);
        }
    }

    public static ReportUploader lookup(String name) {
        return instances.get(name);
    }

    public void fetchAndReport(String name) {
        ConfigLoader loader = ConfigLoader.lookup(name);
        if (loader != null) {
            loader.fetchWithRetry(name);
        }
    }
}
