/*
 * Static, process-wide string map backed by ConcurrentHashMap for concurrent use.
 */
package app.ads.bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class ValueCache {
 public static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
}
