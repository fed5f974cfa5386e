/*
 * Reads typed system properties through reflection on a class loaded once by name in the static
 * initializer. Each getter looks up its static method on that class on first call, caches it in
 * its own field and invokes it with a null receiver. Any Throwable, including a class that failed
 * to load, a missing method or a bad cast, is swallowed. The caller's default is then returned, or
 * "" for the one-argument form. The caches are plain static fields with no locking.
 */
package com.vivo.httpdns.util;

import java.lang.reflect.Method;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SystemPropertyReader {
    private static Method intMethod;
    private static Method longMethod;
    private static Method stringMethod;
    private static Method booleanMethod;
    private static Class<?> systemPropertiesClass;
    private static final String propertyKeyA = StringDecryptor.decryptString(new byte[] {}, 18);
    private static Method stringWithDefaultMethod;
    private static final String propertyKeyB = StringDecryptor.decryptString(new byte[] {}, 20);

    static {
        try {
            // If loading fails the field stays null; later getMethod calls then throw
            // NullPointerException, which each getter catches, so lookups return their defaults
            // instead of class initialization failing.
            systemPropertiesClass = Class.forName(StringDecryptor.decryptString(new byte[] {}, 58));

        } catch (Throwable e) {

        }
    }

    public static String getSystemProperty(String property) {
        try {
            // The cached Method is reused on later calls; without a lock, two threads calling
            // first may both look it up and store it.
            if (stringMethod == null) {

                stringMethod = systemPropertiesClass.getMethod(StringDecryptor.decryptString(new byte[] {}, 125), new Class[] {String.class});
            }
            // Invoking with a null receiver only succeeds for a static method; any failure, or a
            // result that is not a String, is caught and yields "".
            String value = (String) stringMethod.invoke(null, new Object[] {property});
            return value;
        } catch (Throwable e) {

        }
        return "";
    }

    public static String getSystemProperty(String property, String defaultValue) {
        try {
            if (stringWithDefaultMethod == null) {

                stringWithDefaultMethod = systemPropertiesClass.getMethod(
                        StringDecryptor.decryptString(new byte[] {}, 126), new Class[] {String.class, String.class});
            }
            // On failure the caller's defaultValue is returned unchanged.
            String value = (String) stringWithDefaultMethod.invoke(null, new Object[] {property, defaultValue});
            return value;
        } catch (Throwable e) {

        }
        return defaultValue;
    }

    public static int getIntProperty(String property, int defaultValue) {
        try {
            if (intMethod == null) {

                intMethod = systemPropertiesClass.getMethod(StringDecryptor.decryptString(new byte[] {}, 174), new Class[] {String.class, int.class});
            }
            // The default is boxed for the reflective call and the result unboxed; a null result
            // throws NullPointerException, which is caught and gives defaultValue.
            int value = (Integer) intMethod.invoke(null, new Object[] {property, Integer.valueOf(defaultValue)});
            return value;
        } catch (Throwable e) {


        }
        return defaultValue;
    }

    public static long getLongProperty(String property, long defaultValue) {
        try {
            if (longMethod == null) {

                // Long.TYPE is the primitive long class, so this matches a (String, long)
                // signature, not (String, Long).
                longMethod = systemPropertiesClass.getMethod(StringDecoder.decode(new byte[] {}, 44), new Class[] {String.class, Long.TYPE});
            }
            long value = ((Long) longMethod.invoke(null, new Object[] {property, Long.valueOf(defaultValue)})).longValue();
            return value;
        } catch (Throwable e) {

        }
        return defaultValue;
    }

    public static boolean getBooleanProperty(String property, boolean defaultValue) {
        try {
            if (booleanMethod == null) {

                booleanMethod = systemPropertiesClass.getMethod(StringDecryptor.decryptString(new byte[] {}, 234), new Class[] {String.class, boolean.class});
            }
            // As in the int getter, unboxing a null result throws, which is caught and yields
            // defaultValue.
            boolean flag = ((Boolean) booleanMethod.invoke(null, new Object[] {property, Boolean.valueOf(defaultValue)})).booleanValue();
            return flag;
        } catch (Throwable e) {

        }
        return defaultValue;
    }
}
