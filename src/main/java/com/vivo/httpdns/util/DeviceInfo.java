/*
 * Builds device identity strings (ROM version, model, brand and name) from system properties read
 * through SystemPropertyReader. Each method tries one or more property keys in a fixed order. When
 * a lookup yields an empty string it moves on, ending at a built-in default or Build.MODEL. The
 * methods are static and keep no state, so they can be called in any order.
 */
package com.vivo.httpdns.util;

import android.os.Build;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceInfo {
    private static final String tag = null;

    /**
     * The key and default read depend on whether the device runs API level 26 (Android O) or
     * later; the reader returns the given default if the reflective call fails.
     */
    public static String getRomVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return SystemPropertyReader.getSystemProperty(StringDecoder.decode(new byte[] {}, 125), StringDecoder.decode(new byte[] {}, 29));
        }
        return SystemPropertyReader.getSystemProperty(StringDecoder.decode(new byte[] {}, 57), StringDecoder.decode(new byte[] {}, 39));
    }

    public static String getDeviceModel() {
        // With "" as the default, an empty result means the property is unset or the lookup
        // failed; either way the second key is tried, with Build.MODEL as its fallback.
        String model = SystemPropertyReader.getSystemProperty(StringDecoder.decode(new byte[] {}, 232), "");
        if ("".equals(model)) {
            model = SystemPropertyReader.getSystemProperty((StringDecoder.decode(new byte[] {}, 184)), Build.MODEL);

        }
        // Reached only when both lookups and their fallbacks come back empty; a fixed string is
        // returned instead of "".
        if ("".equals(model)) {
            return StringDecryptor.decryptString(new byte[] {}, 251);
        }
        // String.replace removes every literal occurrence of the decoded substring, not just the
        // first.
        model = model.replace(StringDecoder.decode(new byte[] {}, 73), "");
        return model;
    }

    public static String getDeviceBrand() {
        String brand = SystemPropertyReader.getSystemProperty(StringDecryptor.decryptString(new byte[] {}, 95), StringDecoder.decode(new byte[] {}, 79));
        // A blank first lookup, or one equal to a specific sentinel value, leads to a second key;
        // otherwise the value is kept and only gets a prefix when its lowercase form lacks a
        // marker substring, lowercased in the default locale.
        if (TextUtils.isEmpty(brand)
                || StringDecryptor.decryptString(new byte[] {}, 177)
                .equals(brand)) {
            brand = SystemPropertyReader.getSystemProperty(StringDecoder.decode(new byte[] {}, 28), StringDecoder.decode(new byte[] {}, 210));
            if (StringDecoder.decode(new byte[] {}, 45).equals(brand) || TextUtils.isEmpty(brand)) {
                brand = Build.MODEL;
            } else if (!brand.toLowerCase().contains(StringDecoder.decode(new byte[] {}, 157))) {
                brand = StringDecryptor.decryptString(new byte[] {}, 96) + brand;
            }
        } else if (!brand.toLowerCase().contains(StringDecryptor.decryptString(new byte[] {}, 24))) {
            brand = StringDecryptor.decryptString(new byte[] {}, 216) + brand;
        }

        // Build.MODEL or a lookup can still be empty here, so an empty result is replaced by a
        // fixed default.
        if (TextUtils.isEmpty(brand)) {
            brand = StringDecoder.decode(new byte[] {}, 68);
        }
        return brand;
    }

    public static String getDeviceName() {
        // Three keys are tried in order with "" as the default, stopping at the first non-empty
        // value; a decoded constant is returned if all three are empty.
        String deviceName = SystemPropertyReader.getSystemProperty(StringDecryptor.decryptString(new byte[] {}, 146), "");
        if ("".equals(deviceName)) {
            deviceName = SystemPropertyReader.getSystemProperty(StringDecoder.decode(new byte[] {}, 151), "");
        }
        if ("".equals(deviceName)) {
            deviceName = SystemPropertyReader.getSystemProperty(StringDecoder.decode(new byte[] {}, 194), "");
        }
        if ("".equals(deviceName)) {
            deviceName = StringDecoder.decode(new byte[] {}, 144);
        }
        return deviceName;
    }

    public static class PropertyKeys {
        private static final String keyA = null;
        private static final String keyB = null;
        private static final String keyC = null;
        private static final String keyD = null;
        private static final String keyE = null;
        private static final String keyF = null;
        private static final String keyG = null;
        private static final String keyH = null;
    }
}
