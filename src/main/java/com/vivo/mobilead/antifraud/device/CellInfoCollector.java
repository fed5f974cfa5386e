/*
 * Collects the device's current cell location and turns it into a string map, but only when one of
 * two permissions is granted. getCellInfo first calls getCellLocationReflectively, which chooses
 * an object from the context according to detectPlatform, checks it against the class from
 * getPlatformClass, and tries several reflective getters in turn before building a location from a
 * list through cellLocationFromList. If that gives nothing, it calls a method on the object the
 * constructor fetched from the shared application context. All method, class and service names are
 * decoded at run time, and most failures are swallowed, so callers get null or a partial map
 * instead of an exception.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.antifraud.util.ReflectUtil;
import com.vivo.mobilead.antifraud.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class CellInfoCollector {
    /**
     * Set once by the constructor and used only as the last fallback in getCellInfo; it stays null
     * if the holder had no context or the reflective call threw.
     */
    private Object telephonyObject = null;
    /**
     * Stays null when AppContextHolder had no context; getCellInfo then throws at its first use
     * and returns the error entry instead.
     */
    private Context context = null;

    public CellInfoCollector() {
        try {
            Context ctx = AppContextHolder.context;
            if (ctx != null) {
                this.context = ctx;
                // Any exception here is swallowed, so construction never fails and only leaves
                // telephonyObject null.
                this.telephonyObject = ReflectUtil.invokeMethod(
                        ctx,
                        StringUtils.decode(StringDecoder.decode(new byte[0], 171)),
                        new Class[]{String.class},
                        new Object[0]
                );
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // Invokes a no-argument declared method and returns its result as an int.
    private static int invokeIntGetter(Object target, String methodName, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod looks only at the exact runtime class with no parameters, so a getter
        // that is inherited or takes arguments is not found and NoSuchMethodException reaches the
        // caller.
        Method declaredMethod = target.getClass().getDeclaredMethod(methodName);
        if (!declaredMethod.isAccessible()) {
            declaredMethod.setAccessible(true);
        }
        // The result must be a non-null Integer; anything else throws, and cellLocationFromList
        // catches that and moves on to the next entry.
        return ((Integer) declaredMethod.invoke(target, args)).intValue();
    }

    // Builds a cell location from the first usable entry of a cell info list.
    private CellLocation cellLocationFromList(List<?> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // The four candidate classes are resolved through the system class loader on every
        // iteration inside the try, so if any one of them fails to load, that entry is skipped.
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        GsmCellLocation gsmCellLocation = null;
        CdmaCellLocation cdmaCellLocation = null;
        int type = 0;
        // Entries are examined in order and the loop stops at the first one whose identity getters
        // all succeed; null entries and unmatched types are passed over.
        for (int index = 0; index < list.size(); index++) {
            Object cellInfo = list.get(index);
            if (cellInfo != null) {
                try {
                    Class<?> cls = classLoader.loadClass(StringUtils.decode(StringDecryptor.decryptString(new byte[0], 185)));
                    Class<?> cls2 = classLoader.loadClass(StringUtils.decode(StringDecryptor.decryptString(new byte[0], 210)));
                    Class<?> cls3 = classLoader.loadClass(StringUtils.decode(StringDecoder.decode(new byte[0], 77)));
                    Class<?> cls4 = classLoader.loadClass(StringUtils.decode(StringDecoder.decode(new byte[0], 25)));
                    if (cls.isInstance(cellInfo)) {
                        type = 1;
                    } else if (cls2.isInstance(cellInfo)) {
                        type = 2;
                    } else if (cls3.isInstance(cellInfo)) {
                        type = 3;
                    } else if (cls4.isInstance(cellInfo)) {
                        type = 4;
                    } else {
                        type = 0;
                    }
                    // Type 0 means the entry matched none of the four classes, and nothing is read
                    // from it.
                    if (type > 0) {
                        // The entry is cast to its matched class and a no-argument method is
                        // invoked to get an identity object, which the int getters below read.
                        Object identity = invokeDeclared(type == 1 ? cls.cast(cellInfo)
                                        : type == 2 ? cls2.cast(cellInfo) : type == 3 ? cls3.cast(cellInfo) : cls4.cast(cellInfo),
                                StringUtils.decode(StringDecoder.decode(new byte[0], 145)));
                        if (identity != null) {
                            if (type == 4) {
                                // The CDMA object is created before its getters run, so a getter
                                // that throws leaves a non-null but unset object behind while the
                                // loop goes on.
                                cdmaCellLocation = new CdmaCellLocation();
                                int systemId = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 218)));
                                int networkId = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 233)));
                                int baseStationId = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 202)));
                                int longitude = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 186)));
                                // Follows setCellLocationData's order (base station id, latitude,
                                // longitude, system id, network id), so the fifth getter's value
                                // fills the latitude slot.
                                cdmaCellLocation.setCellLocationData(baseStationId, invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 75))), longitude, systemId, networkId);
                                break;
                            }
                            int lac;
                            int cid;
                            // Types 3 and 1–2 differ only in which getter names supply the area
                            // code and cell id; all of them give a GsmCellLocation.
                            if (type == 3) {
                                lac = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 109)));
                                cid = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 80)));
                                gsmCellLocation = new GsmCellLocation();
                            } else {
                                lac = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 171)));
                                cid = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 32)));
                                gsmCellLocation = new GsmCellLocation();
                            }
                            // The GSM object is assigned only after both getters succeed, so a
                            // non-null gsmCellLocation always carries real values.
                            gsmCellLocation.setLacAndCid(lac, cid);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // The return is chosen by type as it stands after the loop: the CDMA variable when the
        // last entry examined was type 4, otherwise the GSM variable.
        if (type == 4) {
            return cdmaCellLocation;
        }
        return gsmCellLocation;
    }

    /**
     * Calls a decoded one-String-argument method on the application context and returns its
     * result, or null when there is no context or the call throws.
     */
    private Object callContextMethod(String serviceName) {
        try {
            Context context = this.context;
            if (context != null) {
                return ReflectUtil.invokeMethod(context.getApplicationContext(),
                        StringUtils.decode(StringDecoder.decode(new byte[0], 211)),
                        new Class[]{String.class},
                        new Object[]{serviceName});
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Maps detectPlatform's 0, 1 or 2 to a decoded name and resolves it through callContextMethod;
     * -1001 or any other value gives null.
     */
    private Object getPlatformService() {
        String serviceName;
        switch (detectPlatform()) {
            case 0:
                serviceName = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 32));
                break;
            case 1:
                serviceName = StringUtils.decode(StringDecoder.decode(new byte[0], 227));
                break;
            case 2:
                serviceName = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 205));
                break;
            default:
                return null;
        }
        return callContextMethod(serviceName);
    }

    /**
     * Uses the same platform switch to choose a class name, so the class matches the service
     * getCellLocationReflectively fetched for that platform.
     */
    private Class<?> getPlatformClass() {
        String className;
        String decodedName;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        switch (detectPlatform()) {
            case 0:
                decodedName = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 248));
                className = decodedName;
                break;
            case 1:
                decodedName = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 254));
                className = decodedName;
                break;
            case 2:
                decodedName = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 38));
                className = decodedName;
                break;
            default:
                className = null;
                break;
        }
        // Any exception from loading the class, including the default case where the name is null,
        // makes this return null.
        try {
            return classLoader.loadClass(className);
        } catch (Exception e) {
            return null;
        }
    }

    // Returns 1 or 2 depending on which probed class exists, 0 if neither, -1001 on a SecurityException.
    private static int detectPlatform() {
        try {
            // This probe catches every Exception, so -1001 can only come from the second probe.
            Class.forName(StringUtils.decode(StringDecryptor.decryptString(new byte[0], 34)));
            return 1;
        } catch (Exception e) {
            try {
                Class.forName(StringUtils.decode(StringDecoder.decode(new byte[0], 146)));
                return 2;
            } catch (SecurityException e2) {
                return -1001;
            } catch (Exception e3) {
                return 0;
            }
        }
    }

    // Invokes a declared method, matching Integer arguments against int parameters.
    private static Object invokeDeclared(Object target, String methodName, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Integer arguments are recorded as int.class, so calls passing the literals 0 or 1 match
        // methods with an int parameter; other boxed types keep their wrapper class, and a null
        // argument throws.
        Class cls = target.getClass();
        Class[] argTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            Class argClass = args[i].getClass();
            argTypes[i] = argClass;
            if (argClass == Integer.class) {
                argTypes[i] = Integer.TYPE;
            }
        }
        // Only methods declared on the target's own runtime class are searched, and private ones
        // are made accessible before the call.
        Method declaredMethod = cls.getDeclaredMethod(methodName, argTypes);
        if (!declaredMethod.isAccessible()) {
            declaredMethod.setAccessible(true);
        }
        return declaredMethod.invoke(target, args);
    }

    private CellLocation getCellLocationReflectively() {
        try {
            int platform = detectPlatform();
            Object service;
            String encodedName;
            // Each platform value selects its own decoded service name; -1001 leaves service null
            // and the method returns null.
            if (platform != 0) {
                if (platform != 1) {
                    if (platform != 2) {
                        service = null;
                    } else {
                        encodedName = StringDecryptor.decryptString(new byte[0], 101);
                        service = callContextMethod(StringUtils.decode(encodedName));
                    }
                } else {
                    encodedName = StringDecoder.decode(new byte[0], 241);
                    service = callContextMethod(StringUtils.decode(encodedName));
                }
            } else {
                encodedName = StringDecryptor.decryptString(new byte[0], 6);
                service = callContextMethod(StringUtils.decode(encodedName));
            }
            if (service == null) {
                return null;
            }
            // getPlatformClass may return null, and isInstance on it then throws; the outer catch
            // turns that into a null result.
            Class<?> platformClass = getPlatformClass();
            Object result = null;
            if (platformClass.isInstance(service)) {
                Object typedService = platformClass.cast(service);
                String methodName = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 173));
                Object location = null;
                // A throwing no-argument call is treated the same as a null result.
                try {
                    location = invokeDeclared(typedService, methodName, new Object[0]);
                } catch (Exception e) {
                    location = null;
                }
                if (location == null) {
                    // The int-argument calls share one try, so if the call with 0 throws, the call
                    // with 1 is never made; it runs only when the call with 0 returns null.
                    try {
                        location = invokeDeclared(typedService, methodName, 0);
                        if (location == null) {
                            location = invokeDeclared(typedService, methodName, 1);
                        }
                    } catch (Exception e2) {
                        // ignore
                    }
                }
                // Last single-result attempt: a different decoded method name called with the int
                // 1.
                if (location == null) {
                    String altMethodName = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 248));
                    try {
                        location = invokeDeclared(typedService, altMethodName, 1);
                    } catch (Exception e3) {
                        // ignore
                    }
                }
                // When every direct getter gives null, a no-argument method is expected to return
                // a List, and cellLocationFromList turns its first usable entry into a location; a
                // failed call passes null, which gives null.
                if (location == null) {
                    String listMethodName = StringUtils.decode(StringDecoder.decode(new byte[0], 181));
                    List list = null;
                    try {
                        list = (List) invokeDeclared(typedService, listMethodName, new Object[0]);
                    } catch (Exception e4) {
                        // ignore
                    }
                    result = cellLocationFromList(list);
                } else {
                    result = location;
                }
            }
            if (result != null) {
                // A result that is not a CellLocation throws ClassCastException here, which is
                // caught, and null is returned.
                return (CellLocation) result;
            }
        } catch (Exception e5) {
            // ignore
        }
        return null;
    }

    public final HashMap<String, String> getCellInfo() {
        HashMap<String, String> info = new HashMap<>();
        // Stays at its initial value until the permission checks pass, so a failure before that
        // point puts the initial value into the error entry.
        String errorValue = "";
        try {
            PackageManager packageManager = this.context.getPackageManager();
            String permission = StringDecryptor.decryptString(new byte[0], 249);
            int permissionCheck = packageManager.checkPermission(permission, this.context.getPackageName());
            String permission2 = StringDecoder.decode(new byte[0], 147);
            int permission2Check = packageManager.checkPermission(permission2, this.context.getPackageName());
            // Zero is PackageManager.PERMISSION_GRANTED; the map comes back empty only when both
            // checks fail, and one grant is enough to go on.
            if (permissionCheck != 0 && permission2Check != 0) {
                return info;
            }
            errorValue = StringUtils.decode(StringDecoder.decode(new byte[0], 2));
            CellLocation cellLocation = getCellLocationReflectively();
            // Falls back to a no-argument method on the object the constructor cached, which is
            // reached only when every reflective route gave null.
            if (cellLocation == null) {
                Object telephony = this.telephonyObject;
                if (telephony != null) {
                    cellLocation = (CellLocation) ReflectUtil.invokeMethod(telephony, StringUtils.decode(StringDecoder.decode(new byte[0], 92)));
                }
            }
            if (cellLocation != null) {
                // A GSM location adds three entries: a type marker, the cell id and the area code.
                if (cellLocation instanceof GsmCellLocation) {
                    info.put(StringDecoder.decode(new byte[0], 188), StringUtils.decode(StringDecoder.decode(new byte[0], 126)));
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    info.put(StringUtils.decode(StringDecoder.decode(new byte[0], 224)), String.valueOf(gsmCellLocation.getCid()));
                    info.put(StringUtils.decode(StringDecoder.decode(new byte[0], 214)), String.valueOf(gsmCellLocation.getLac()));
                } else if (cellLocation instanceof CdmaCellLocation) {
                    info.put(StringDecoder.decode(new byte[0], 244), StringUtils.decode(StringDecoder.decode(new byte[0], 89)));
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    info.put(StringUtils.decode(StringDecoder.decode(new byte[0], 67)), String.valueOf(cdmaCellLocation.getBaseStationId()));
                    info.put(StringUtils.decode(StringDecoder.decode(new byte[0], 60)), String.valueOf(cdmaCellLocation.getNetworkId()));
                    info.put(StringUtils.decode(StringDecryptor.decryptString(new byte[0], 233)), String.valueOf(cdmaCellLocation.getSystemId()));
                    info.put(StringUtils.decode(StringDecoder.decode(new byte[0], 254)), String.valueOf(cdmaCellLocation.getBaseStationLatitude()));
                    info.put(StringUtils.decode(StringDecoder.decode(new byte[0], 5)), String.valueOf(cdmaCellLocation.getBaseStationLongitude()));
                }
            }
        } catch (Exception e) {
            // Any exception, including a null context at the first permission check, adds a single
            // error entry next to whatever entries were already put.
            info.put(StringDecoder.decode(new byte[0], 229), errorValue);
        }
        return info;
    }
}
