package com.vivo.mobilead.util;

/** The device's user agent, and whether the ad requests carry the extra device info. */
public final class DeviceHelper {

    private static final DeviceHelper INSTANCE = new DeviceHelper();

    private DeviceHelper() {
    }

    public static DeviceHelper getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public boolean isInfoEnabled() {
        return true;
    }
}
