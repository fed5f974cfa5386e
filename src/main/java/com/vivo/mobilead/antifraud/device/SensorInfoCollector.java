/*
 * Lists every sensor the device reports, one string per sensor: its type number, a decoded
 * separator, then its vendor name. A missing application context gives an empty list, and an
 * exception stops collection and returns the entries gathered so far.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class SensorInfoCollector {
    public static List<String> collectSensorInfo() {
        List<String> ret = new ArrayList<String>();

        try {
            Context context = AppContextHolder.context;
            if (context != null) {
                byte[] encrypted = new byte[] {};
                String decoded = StringDecryptor.decryptString(encrypted, 36);
                Object sensorMgr = context.getSystemService(decoded);
                // -1 is SensorManager's TYPE_ALL, which asks for sensors of every type.
                List<Sensor> sensorList = ((SensorManager) sensorMgr).getSensorList(-1);

                for (Sensor sensor : sensorList) {
                    int type = sensor.getType();
                    encrypted = new byte[] {65};
                    decoded = StringDecoder.decode(encrypted, 109);
                    String vendor = sensor.getVendor();
                    ret.add(type + decoded + vendor);
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }
}
