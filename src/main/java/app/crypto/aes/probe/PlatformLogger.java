/*
 * Chooses a logger implementation from the device brand reported by the platform. The brand is
 * lowercased and compared in turn against decoded constant strings; the first group that matches
 * decides which subclass is built, and a default subclass is returned otherwise. Subclasses supply
 * a prefix and a tag through the two abstract methods.
 */
package app.crypto.aes.probe;

import android.os.Build;
import android.text.TextUtils;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class PlatformLogger {
    public PlatformLogger() {
        getClass().getSimpleName();
    }

    public abstract String getPrefix();
    public abstract String getTag();

    // Picks the vendor-specific implementation by device brand
    public static PlatformLogger create() {
        // Lowercasing the brand makes the comparisons below ignore its case.
        String brandString = Build.BRAND.toLowerCase();
        if (TextUtils.equals(brandString, StringDecoder.decode(new byte[]{}, 101))) {
            return new SpecialVendorLogger();
        }

        if (TextUtils.equals(brandString, StringDecoder.decode(new byte[]{}, 72)) || TextUtils.equals(brandString, StringDecryptor.decryptString(new byte[]{}, 219))) {
            return new FirstVendorLogger();
        }

        if (TextUtils.equals(brandString, StringDecoder.decode(new byte[]{}, 140)) || TextUtils.equals(brandString, StringDecryptor.decryptString(new byte[]{}, 102))) {
            return new SecondVendorLogger();
        }

        if (TextUtils.equals(brandString, StringDecryptor.decryptString(new byte[]{}, 180)) || TextUtils.equals(brandString, StringDecryptor.decryptString(new byte[]{}, 21)) || TextUtils.equals(brandString, StringDecryptor.decryptString(new byte[]{}, 68))) {
            return new ThirdVendorLogger();
        }

        if (TextUtils.equals(brandString, StringDecryptor.decryptString(new byte[]{}, 178))) {
            return new AltVendorLogger();
        }

        // Reached when no group matched, so every brand gets a logger.
        return new DefaultVendorLogger();
    }
}
