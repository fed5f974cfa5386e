package com.vivo.mobilead.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.mobilead.cache3.PrefsCache;
import com.vivo.mobilead.deviceid.DeviceIdHelper;
import com.vivo.mobilead.manager.ImeiProvider;
import com.vivo.mobilead.provider.AdStatsManager;

import java.util.UUID;

/**
 * The device ids the ad requests send. {@link #init} computes them: the OAID and VAID from the MSA SDK or the
 * vendor's id provider, the IMEI, the anti-fraud id, and a UUID made once and kept in the SDK's prefs cache.
 */
public final class DeviceIdManager {

    private static final String KEY_UUID = "mobilead_uuid";
    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private volatile Context context;
    private volatile String oaid = "";
    private volatile String vaid = "";
    private volatile String imei = "";
    private volatile String deviceId = "";
    private volatile String uuid = "";

    private DeviceIdManager() {
    }

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    /** Computes the ids; it waits on the id providers, so it runs off the main thread. */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        uuid = PrefsCache.getInstance().get(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsCache.getInstance().put(KEY_UUID, uuid);
        }
        imei = nonNull(ImeiProvider.getInstance().getImei());
        DeviceIdHelper helper = DeviceIdHelper.getInstance();
        helper.setContext(this.context);
        oaid = nonNull(helper.getOaid());
        vaid = nonNull(helper.getVaid());
        if (TextUtils.isEmpty(oaid)) {
            AdStatsManager stats = AdStatsManager.getInstanceIfEnabled(this.context);
            if (stats != null) {
                oaid = nonNull(stats.fetchOaid());
            }
        }
        deviceId = nonNull(com.vivo.mobilead.antifraud.deviceid.DeviceIdManager.getInstance().getDeviceId());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public String getVersionName() {
        Context context = this.context;
        if (context == null) {
            return "";
        }
        try {
            return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public String getOaid() {
        return oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getImei() {
        return imei;
    }

    /** The anti-fraud id. */
    public String getDeviceId() {
        return deviceId;
    }

    /** The maker whose id service supplies the OAID. */
    public String getSupplierName() {
        return TextUtils.isEmpty(oaid) ? "" : Build.MANUFACTURER;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUdid() {
        Context context = this.context;
        if (context == null) {
            return "";
        }
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getSystemVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /** The app's privacy restriction on the ids: 0, none. */
    public int getPrivacyStatus() {
        return 0;
    }
}
