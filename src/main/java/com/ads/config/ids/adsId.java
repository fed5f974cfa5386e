package com.ads.config.ids;

/** Names of the ad events reported to the analytics service. */
public final class adsId {
    public static final String x5Open = "x5Open";
}
