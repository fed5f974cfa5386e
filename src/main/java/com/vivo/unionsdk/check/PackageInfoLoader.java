/*
 * Builds an AppRegistry describing the running app's own APK by driving a parser class through
 * reflection. loadPackageInfo chooses constructor and load-method signatures by API level and
 * invokes the load on the APK path. It then reads named fields off the returned object and passes
 * them to the add helpers, which turn activities, background activities, services, plain component
 * names and a Bundle into registry entries. The helpers findMethod and findDeclaredField look up
 * declared members and lift access checks. A package the PackageManager cannot find, or any
 * exception during parsing, yields null.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.AppRegistry;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import guard.core.guard.cipher.cipher.StringCipher;
import guard.core.guard.cipher.cipher.TextCipher;

public class PackageInfoLoader {
    public static AppRegistry loadPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException leaves applicationInfo null, so the method returns before any
        // reflection is attempted.
        if (applicationInfo == null) {
            return null;
        }
        try {
            AppRegistry appRegistry = new AppRegistry();
            Object loader;
            Method loadMethod;
            // Older platforms need a constructor taking the APK path and a four-argument load method.
            boolean low = false;
            if (Build.VERSION.SDK_INT < 21) {
                low = true;
            }
            // On API 21 and above, types and params stay null, which newInstance treats as a
            // request for the no-argument constructor.
            Class<?>[] types = null;
            Object[] params = null;
            if (low) {
                types = new Class<?>[]{String.class};
                params = new Object[]{applicationInfo.sourceDir};
            }
            loader = newInstance(StringCipher.decode(new byte[]{}, 104), types, params);
            if (low) {
                Class<?>[] parTypes = new Class<?>[]{
                        File.class,
                        String.class,
                        DisplayMetrics.class,
                        int.class
                };
                // getDeclaredMethod searches only the loader's own class, so a method declared
                // only in a superclass raises NoSuchMethodException and ends in the catch below.
                loadMethod = findMethod(loader,
                        TextCipher.decode(new byte[]{}, 246), parTypes);
            } else {
                Class<?>[] parTypes = new Class<?>[]{
                        File.class,
                        int.class
                };
                loadMethod = findMethod(loader,
                        StringCipher.decode(new byte[]{}, 6), parTypes);
            }

            // setToDefaults fills in default display values; only the older four-argument load
            // actually receives these metrics.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Object result;
            if (low) {
                // The File and the path string both come from sourceDir, and the flags argument is
                // 0 in both branches.
                result = loadMethod.invoke(loader, new File(applicationInfo.sourceDir),
                        applicationInfo.sourceDir, metrics, 0);

            } else {
                result = loadMethod.invoke(loader, new File(applicationInfo.sourceDir),
                        0);
            }
            // Each list is read by field name from the parse result: the first goes into the
            // registry as regular components and the second as background ones.
            Field activitiesField = findDeclaredField(result, StringCipher.decode(new byte[]{}, 155));
            addActivities(appRegistry, activitiesField.get(result), false);
            Field backgroundActivitiesField = findDeclaredField(result, TextCipher.decode(new byte[]{}, 129));
            addActivities(appRegistry, backgroundActivitiesField.get(result), true);
            Field servicesField = findDeclaredField(result, StringCipher.decode(new byte[]{}, 52));
            addServices(appRegistry, servicesField.get(result));

            // Plain name strings become bare ComponentInfo entries with no theme or intent
            // filters.
            Field namesField = findDeclaredField(result, StringCipher.decode(new byte[]{}, 109));
            //noinspection unchecked
            addComponentNames(appRegistry, (ArrayList<String>) namesField.get(result));

            Field bundleField = findDeclaredField(result, TextCipher.decode(
                    new byte[]{87, 120, 112, 113, 71, 108, 99, 121, 82, 105, 100, 106, 65, 110, 89, 88, 10}, 54));
            // A null Bundle is ignored by addBundle, leaving the registry's bundle unchanged.
            addBundle(appRegistry, (Bundle) bundleField.get(result));
            return appRegistry;
        } catch (Exception e) {
            LOG.e(StringCipher.decode(new byte[]{}, 249), StringCipher.decode(new byte[]{}, 125), e);
            return null;
        }
    }

    /**
     * getField finds public fields only, but it includes fields inherited from superclasses.
     */
    private static Field findPublicField(Object instance, String filedName) throws NoSuchFieldException {
        Field field = instance.getClass().getField(filedName);
        field.setAccessible(true);
        return field;
    }


    private static void addActivities(AppRegistry appRegistry, Object activities, Boolean isBackground)
        throws IllegalAccessException, NoSuchFieldException {
        // The unchecked cast is not verified until elements are used; a null list adds nothing,
        // and a value that is not an ArrayList throws ClassCastException, which reaches the catch
        // in loadPackageInfo.
        ArrayList<Object> infos = (ArrayList<Object>) activities;
        if (infos == null) {
            return;
        }
        for (Object activity : infos) {
            // Each element wraps an ActivityInfo in a declared field; only its name and theme are
            // copied into the record.
            ActivityInfo activityInfo = (ActivityInfo) findDeclaredField(activity,
                    TextCipher.decode(new byte[]{}, 237)).get(activity);

            ActivityRecord info = new ActivityRecord(activityInfo.name);
            info.setTheme(activityInfo.theme);

            // The filter list is fetched through findPublicField, so it may be declared on a
            // superclass of the element's class.
            ArrayList<IntentFilter> intentFilters = (ArrayList<IntentFilter>) findPublicField(activity,
                    TextCipher.decode(new byte[]{}, 144)).get(activity);
            if (intentFilters != null) {
                for (IntentFilter intentFilter : intentFilters) {
                    info.addIntentFilter(intentFilter);
                }
            }

            // The flag only selects which registry set receives the record; the record's content
            // is the same either way.
            if (isBackground) {
                appRegistry.addBackgroundComponent(info);
            } else {
                appRegistry.addComponent(info);
            }
        }
    }

    private static void addServices(AppRegistry appRegistry, Object service)
        throws IllegalAccessException, NoSuchFieldException {
        ArrayList<Object> infos = (ArrayList<Object>) service;
        if (infos == null) {
            return;
        }
        // Every service becomes a background component carrying only its name; its intent filters
        // and other attributes are not kept.
        for (Object obj : infos) {
            ServiceInfo serviceInfo = (ServiceInfo) findDeclaredField(obj,
                    StringCipher.decode(new byte[]{}, 61)).get(obj);
            ComponentInfo info = new ComponentInfo(serviceInfo.name);
            appRegistry.addBackgroundComponent(info);
        }
    }

    private static void addComponentNames(AppRegistry appRegistry, ArrayList<String> strings) {
        if (strings == null) {
            return;
        }
        for (String str : strings) {
            ComponentInfo info = new ComponentInfo(str);
            appRegistry.addComponent(info);
        }
    }

    private static void addBundle(AppRegistry appRegistry, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        appRegistry.setBundle(bundle);
    }

    private static Object newInstance(String className,
            Class<?>[] parameterTypes, Object[] args) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor;
        // Callers must pass both parameterTypes and args or neither, because a type list without
        // arguments calls newInstance with no arguments against a constructor that expects some.
        if (parameterTypes == null) {
            constructor = clazz.getDeclaredConstructor();
        } else {
            constructor = clazz.getDeclaredConstructor(parameterTypes);
        }
        if (args == null) {
            return constructor.newInstance();
        } else {
            return constructor.newInstance(args);
        }
    }

    /**
     * Parameter types must match the declared signature exactly; for example, the older load needs
     * File, String, DisplayMetrics and int in that order.
     */
    private static Method findMethod(Object instance, String methodName,
            Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = instance.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }
    private static Field findDeclaredField(Object instance, String filedName) throws NoSuchFieldException {
        Field field = instance.getClass().getDeclaredField(filedName);
        if (field == null) {
            field = instance.getClass().getField(filedName);
        }
        // Lifting access checks lets private fields of the parse result and its elements be read.
        field.setAccessible(true);
        return field;
    }
}
