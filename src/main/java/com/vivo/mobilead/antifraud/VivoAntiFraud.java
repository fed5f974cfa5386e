package com.vivo.mobilead.antifraud;

import android.content.Context;

import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager2;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.Collections;
import java.util.Set;

/**
 * The anti-fraud id's entry: {@link #init} sets up its context, options and local id stores; the ad SDK then asks
 * for the id ({@link DeviceIdManager#getDeviceId()}) and for the server's id.
 */
public final class VivoAntiFraud {

    /** Told of the server id, or of the error (-1 request, -2 server, -3 other) that kept it. */
    public interface IDeviceIdCallback {
        void onSuccess(String id);

        void onError(int code);
    }

    /**
     * The app's keys and the id request's settings: the request is on, without the id flag, with every local id
     * source allowed; the id server's domain and path are not in the code, so they are empty.
     */
    public static final class VivoOption {
        private final String appKey;
        private final String appId;

        public VivoOption(String appKey, String appId) {
            this.appKey = appKey;
            this.appId = appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppId() {
            return appId;
        }

        /** The id server's domain. */
        public String getRequestOption() {
            return "";
        }

        /** The id request's path on that server. */
        public String getRequestExtra() {
            return "";
        }

        public boolean isRequestEnabled() {
            return true;
        }

        public boolean isIdFlagEnabled() {
            return false;
        }

        /** The local id sources the app doesn't allow. */
        public Set<String> getBlockedSources() {
            return Collections.emptySet();
        }
    }

    public static volatile VivoOption option;
    private static volatile IDeviceIdCallback serverIdCallback;

    private VivoAntiFraud() {
    }

    public static void init(Context context, VivoOption vivoOption) {
        AppContextHolder.context = context.getApplicationContext();
        option = vivoOption;
        DeviceIdManager2.getInstance().init(context.getPackageName(), vivoOption.getAppId());
    }

    public static IDeviceIdCallback getServerIdCallback() {
        return serverIdCallback;
    }

    public static void setServerIdCallback(IDeviceIdCallback callback) {
        serverIdCallback = callback;
    }
}
