package app.stats.report;

/** The SDK slots whose state the event listeners hear about. */
public enum AdSlot {
    MAIN,
    SPLASH
}
