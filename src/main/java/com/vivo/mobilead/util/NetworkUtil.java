/*
 * Turns the active network's state into one number for the ad reports: none, Wi-Fi, a mobile
 * generation from 2G to 5G, or other. Every public check starts from the same lookup of the active
 * network. That lookup yields null on a null context, a missing service or any failure, so these
 * calls return a value instead of throwing.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The device's network state as the ad SDK reports it. */
public final class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    /**
     * Wi-Fi is 100, outside the 0 to 6 run of the other codes.
     */
    public static final int NETWORK_WIFI = 100;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_OTHER = 6;

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** The type of the connected network: {@link #NETWORK_NONE} when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected, such as one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Anything neither Wi-Fi nor mobile, such as Ethernet, is other.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Any mobile subtype not listed falls to 3G, including UMTS, HSPA and unknown ones;
            // NETWORK_TYPE_LTE gives 4 and NETWORK_TYPE_GPRS gives 2.
            default:
                return NETWORK_3G;
        }
    }

    /** True when the connected network blocks this app's traffic. */
    public static boolean isBlocked(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Reads the detailed state without requiring the network to be connected.
        return info != null && info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
    }

    public static boolean isNetworkUnavailable(Context context) {
        // True also for a null context.
        return getNetworkType(context) == NETWORK_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return !isNetworkUnavailable(context);
    }
}
