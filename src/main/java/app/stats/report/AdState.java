package app.stats.report;

/** State of an SDK slot, sent to the event listeners. */
public enum AdState {
    READY
}
