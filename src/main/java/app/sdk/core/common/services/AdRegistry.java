package app.sdk.core.common.services;

import app.dispatch.service.AnalyticsService;

/** Slot for the analytics service, filled when the services start. */
public final class AdRegistry {
    public static AnalyticsService ConfigAnalytics;
}
