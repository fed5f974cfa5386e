// Stand-in for the host framework's online-parameter service (no public artifact): each parameter is read
// from the JVM system property "config.<key>", and is the empty string when that property is not set.
package com.config;

public final class ConfigStore {

    public static String getValue(String key) {
        return System.getProperty("config." + key, "");
    }

    public static String swFSClip(String key) {
        return getValue(key);
    }

    public static String readConfig(String key) {
        return getValue(key);
    }

    public static String getString(String key) {
        return getValue(key);
    }

    public static String readConfigValue(String key) {
        return getValue(key);
    }
}
