package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vivo.mobilead.antifraud.device.AppIdCollector;
import com.vivo.mobilead.antifraud.device.CellInfoCollector;
import com.vivo.mobilead.antifraud.device.EmulatorDetector;
import com.vivo.mobilead.antifraud.device.ReflectivePropertyReader;
import com.vivo.mobilead.antifraud.device.SensorInfoCollector;
import com.vivo.mobilead.antifraud.device.StaticFieldCollector;
import com.vivo.mobilead.antifraud.device.StickyBroadcastReader;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device's fingerprint, the body of the id request and the local id when the server's is missing: the local
 * ids, the app id, system properties and fields, sensors, battery, cell, emulator signs and the vendor OAID.
 */
public final class DeviceIdProvider {

    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    private DeviceIdProvider() {
    }

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    /** The fingerprint as JSON text; flag 1 adds the system field that names the build, flag 2 marks the server as off. */
    public String buildId(int flags) {
        Context context = AppContextHolder.context;
        try {
            AppIdListener ids = new AppIdListener();
            DeviceIdManager2.getInstance().fillInfo(ids);
            AppIdCollector.collectAppId(ids);
            JSONObject json = new JSONObject();
            json.put("flags", flags);
            json.put("time", System.currentTimeMillis());
            json.put("os", Build.VERSION.RELEASE);
            json.put("ids", ids.toJson());
            json.put("props", new JSONObject(ReflectivePropertyReader.readProperties()));
            json.put("fields", new JSONObject(StaticFieldCollector.collectStaticFields((flags & 1) != 0)));
            json.put("sensors", new JSONArray(SensorInfoCollector.collectSensorInfo()));
            json.put("battery", new JSONObject(StickyBroadcastReader.readIntExtras()));
            json.put("cell", new JSONObject(new CellInfoCollector().getCellInfo()));
            json.put("emulator", EmulatorDetector.buildReport(phoneValue(context, true), phoneValue(context, false)));
            if (context != null) {
                json.put("oaid", new com.vivo.mobilead.antifraud.deviceid2.DeviceIdManager(context).getDeviceId());
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The phone number, or the subscriber id, where the app may read them. */
    private static String phoneValue(Context context, boolean number) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value = number ? manager.getLine1Number() : manager.getSubscriberId();
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /** The id kept in the external-storage files. */
    public String readId() {
        return DeviceIdManager2.getInstance().getFileId();
    }
}
