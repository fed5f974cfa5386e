/*
 * Identifies the device's vendor or ROM family from Build.MANUFACTURER, Build.BRAND and
 * Build.DISPLAY, and reads system properties through reflection. Each isVendor check compares
 * those fields with decoded constant strings; some checks, and both hasSystemProperty methods,
 * instead treat a non-empty property value as the marker. getSystemProperty is the shared
 * reflective path that the property-based checks go through, and it never returns null, so callers
 * test emptiness directly. The methods keep no state, so they can be called in any order and from
 * any thread.
 */
package com.vivo.mobilead.device.helper;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class RomDetector {
    /**
     * Loads a class and a two-String method by decoded names, then calls it with the property name
     * and default; any failure along the way is caught, logged through DebugLogger, and yields "".
     */
    public static String getSystemProperty(String propName, String defaultValue){
        String value = null;
        try {
            Class<?> spClz = Class.forName(StringDecoder.decode(new byte[]{}, 171));
            String methodName = StringDecryptor.decryptString(new byte[]{}, 100);
            // These parameter types pick the overload that takes a name plus a default value.
            Class<?>[] methodParameterTypes = {String.class, String.class};
            Method method = spClz.getMethod(methodName, methodParameterTypes);
            // The Class object is passed as the receiver, which works only when the resolved
            // method is static; any other outcome throws and is caught below.
            value = (String)method.invoke(spClz, propName, defaultValue);
        } catch (Exception e){
            DebugLogger.log(StringDecryptor.decryptString(new byte[]{}, 200) + e);
        }
        // Null from a failed lookup or from the call itself becomes "", which keeps the method's
        // non-null result.
        return value == null ? "" : value;
    }
    /**
     * A match on either manufacturer or brand is enough, and equalsIgnoreCase makes the test
     * independent of letter case.
     */
    public static boolean isVendorOne() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 235))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 101));
    }
    public static boolean hasSystemProperty() {
        // The default "" means an absent property and an empty one both read as not present.
        return !TextUtils.isEmpty(getSystemProperty(StringDecoder.decode(new byte[]{}, 98), ""));
    }

    public static boolean isVendorTwo() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 1))
                || Build.BRAND.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 5))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 26));
    }

    public static boolean isVendorThree(){
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 171))
               || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 124))
               || Build.BRAND.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 153));
    }

    public static boolean isVendorFour(){
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 102))
               || Build.BRAND.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 147))
               || Build.DISPLAY.toUpperCase().contains(StringDecryptor.decryptString(new byte[]{}, 242));
    }

    public static boolean hasSystemPropertyAlt(){
        return !TextUtils.isEmpty(getSystemProperty(StringDecoder.decode(new byte[]{}, 113), ""));
    }

    public static boolean isVendorFive(){
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 168))
               || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 175));
    }

    public static boolean isVendorSix(){
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 216))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 11));
    }

    public static boolean isVendorSeven() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 253))
               || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 72));
    }

    public static boolean isVendorEight() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 166))
               || Build.BRAND.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 127))
               || Build.BRAND.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 34))
               || !TextUtils.isEmpty(getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 180), ""));
    }

    public static boolean isVendorNine() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 212))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 90));
    }

    public static boolean isVendorTen(){
        String mm = Build.MANUFACTURER;
        // An empty manufacturer returns false before the lower-case substring and prefix tests;
        // those tests match only if the decoded constants are lower case.
        if (TextUtils.isEmpty(mm)) {
            return false;
        } else {
            return mm.toLowerCase().contains(StringDecoder.decode(new byte[]{}, 166))
                   || mm.toLowerCase().startsWith(StringDecryptor.decryptString(new byte[]{}, 72));
        }
    }

    public static boolean isVendorEleven(){
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 117))
               || Build.BRAND.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 182))
               || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 118));
    }

    public static boolean isVendorTwelve(){
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 116))
               || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 14));
    }
}
