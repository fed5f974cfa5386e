package app.registry;

import app.registry.impl.ActivityResultListener;
import app.registry.impl.IconAgent;
import app.registry.impl.PrefStore;
import app.registry.impl.StartGate;

/**
 * Slots for the optional agents that the host hands in (ad networks, analytics, attribution gate).
 * An empty slot is skipped by the lifecycle fan-out.
 */
public final class AdRegistry {
    public static IconAgent primaryAgent;
    public static IconAgent secondaryAgent;
    public static ActivityResultListener tertiaryAgent;
    public static IconAgent quaternaryAgent;
    public static IconAgent quinaryAgent;
    public static IconAgent ConfigAnalytics;
    public static PrefStore prefAgent;
    public static StartGate startGate;
}
