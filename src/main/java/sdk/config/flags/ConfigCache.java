package sdk.config.flags;

/** Flags kept for the life of the process. */
public final class ConfigCache {

    /** Whether the diagnostics panel has been unlocked with its password. */
    public static boolean debugUnlocked;
}
