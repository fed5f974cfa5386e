package com.vivo.mobilead.antifraud.device;

import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.util.NetworkUtil;

/** Whether the device is ready for the id request: it has a connected network. */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    public static boolean check() {
        return AppContextHolder.context != null && !NetworkUtil.isNetworkUnavailable(AppContextHolder.context);
    }
}
