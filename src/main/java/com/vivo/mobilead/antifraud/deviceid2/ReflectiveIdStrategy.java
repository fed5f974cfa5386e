/*
 * Obtains a device identifier by reflection. It loads a class by a decoded name, creates it with
 * its public no-argument constructor, and calls a public one-argument method that takes a Context,
 * passing the stored context. Any exception, such as a missing class or method, an access error or
 * a failure inside the call, yields an empty string.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.Context;

import java.lang.reflect.Method;

import app.crypto.StringDecryptor;

public final class ReflectiveIdStrategy extends DeviceIdStrategy {

        private Context context;

        public ReflectiveIdStrategy(Context context) {
            this.context = context;
        }

        @Override
        public final String getDeviceId() {
            try {
                Class deviceIdHelperClass = Class.forName(StringDecryptor.decode(new byte[]{}, 206));
                Object helperInstance = deviceIdHelperClass.newInstance();
                Method getDeviceIdMethod = deviceIdHelperClass.getMethod(StringDecryptor.decode(new byte[]{}, 198), new Class[] {Context.class});
                // The cast lets a null return pass through as null. A non-String result throws
                // ClassCastException, which the catch below turns into an empty string.
                return (String) getDeviceIdMethod.invoke(helperInstance, new Object[] {this.context});
            } catch (Exception e) {
                return "";
            }
        }
    }
