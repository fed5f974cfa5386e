package com.vivo.mobilead.provider;

import android.content.Context;

/** The vendor id provider's values, read through {@link AdStatsManager} when the provider is on. */
public final class ProviderUtils {

    private ProviderUtils() {
    }

    public static String getOaid(Context context) {
        AdStatsManager manager = AdStatsManager.getInstanceIfEnabled(context);
        return manager == null ? null : manager.fetchOaid();
    }

    public static String getVaid(Context context) {
        AdStatsManager manager = AdStatsManager.getInstanceIfEnabled(context);
        return manager == null ? null : manager.fetchVaid();
    }

    /** Whether the provider supports the ids: its plain value of type 3. */
    public static String readSupportState(Context context) {
        if (AdStatsManager.getInstanceIfEnabled(context) == null) {
            return null;
        }
        return AdStatsManager.getStore().queryValue(3, null);
    }
}
