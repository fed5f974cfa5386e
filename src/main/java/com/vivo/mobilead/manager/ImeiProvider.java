/*
 * getImei reads the IMEI through TelephonyManager. It returns an empty string when no context is
 * set, the service is missing, the id is null, or the call throws, for example a SecurityException
 * without the needed phone permission.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The device's IMEI where the app may read it; empty otherwise. */
public final class ImeiProvider {

    private static final ImeiProvider INSTANCE = new ImeiProvider();

    private ImeiProvider() {
    }

    public static ImeiProvider getInstance() {
        return INSTANCE;
    }

    public String getImei() {
        Context context = AdContextManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
