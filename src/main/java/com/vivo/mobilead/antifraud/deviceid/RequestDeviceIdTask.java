package com.vivo.mobilead.antifraud.deviceid;

import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

/** Gives the server id to the callback: the one already received, or, when refreshing or without one, a new request's. */
public final class RequestDeviceIdTask implements Runnable {

    private final DeviceIdManager manager;
    private final boolean forceRefresh;
    private final VivoAntiFraud.IDeviceIdCallback callback;

    public RequestDeviceIdTask(DeviceIdManager manager, boolean forceRefresh, VivoAntiFraud.IDeviceIdCallback callback) {
        this.manager = manager;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
    }

    @Override
    public void run() {
        String id = AppContextHolder.response;
        if (!forceRefresh && !TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onSuccess(id);
            }
            return;
        }
        VivoAntiFraud.setServerIdCallback(callback);
        manager.startRequest();
    }
}
