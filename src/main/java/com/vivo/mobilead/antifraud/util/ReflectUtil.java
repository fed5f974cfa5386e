/*
 * Wraps Java reflection for the device collectors. Every helper passes its reflection exceptions
 * on to the caller.
 */
package com.vivo.mobilead.antifraud.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection helpers of the device collectors. */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        // getMethod finds only public methods of the target's runtime class, inherited ones
        // included. A missing name or parameter list throws NoSuchMethodException.
        Method method = target.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    public static Object invokeMethod(Object target, String name) throws Exception {
        return invokeMethod(target, name, new Class[0], new Object[0]);
    }

    public static Field[] getFields(String className) throws Exception {
        return Class.forName(className).getDeclaredFields();
    }

    public static Object getFieldValue(String className, String fieldName) throws Exception {
        // getDeclaredField looks only in the named class, not in its superclasses. get(null) works
        // only for a static field; an instance field throws.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
