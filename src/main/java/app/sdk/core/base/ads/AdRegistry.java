package app.sdk.core.base.ads;

import app.sdk.core.base.ads.event.UsageEvent;

/** Slot for the host's pay-usage counter; empty when there is none and the quota keeps its own count. */
public final class AdRegistry {
    public static UsageEvent usageEvent;
}
