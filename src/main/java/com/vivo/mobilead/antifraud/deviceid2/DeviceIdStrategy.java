package com.vivo.mobilead.antifraud.deviceid2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** One way to read the vendor OAID. A vendor service may never answer, so the read is bounded by a timeout. */
public abstract class DeviceIdStrategy {

    private static final ExecutorService READER = Executors.newCachedThreadPool();

    public abstract String getDeviceId();

    /** The id, or "" when the read fails or takes longer than the timeout. */
    public String getDeviceId(long timeoutMillis) {
        Future<String> result = READER.submit((Callable<String>) this::getDeviceId);
        try {
            String id = result.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return id == null ? "" : id;
        } catch (Exception e) {
            result.cancel(true);
            return "";
        }
    }
}
