/*
 * Keeps one shared map from ad type to the number of loads recorded for it.
 */
package ad.manager;

import java.util.HashMap;

/** Counts the ad loads asked for, by ad type. */
public final class AdLoadTracker {
    private static final AdLoadTracker instance = new AdLoadTracker();
    public final HashMap<String, Integer> loads = new HashMap<>();

    public static AdLoadTracker getInstance() {
        return instance;
    }

    public synchronized void recordLoad(String type) {
        Integer count = loads.get(type);
        // A type seen for the first time starts at 1.
        loads.put(type, count == null ? 1 : count + 1);
    }
}
