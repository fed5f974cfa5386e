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
    private Object telephonyObject = null;
    private Context context = null;

    public CellInfoCollector() {
        try {
            Context ctx = AppContextHolder.context;
            if (ctx != null) {
                this.context = ctx;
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
    private static int invokeIntGetter(Object obj, String str, Object... objArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod = obj.getClass().getDeclaredMethod(str);
        if (!declaredMethod.isAccessible()) {
            declaredMethod.setAccessible(true);
        }
        return ((Integer) declaredMethod.invoke(obj, objArr)).intValue();
    }

    // Builds a cell location from the first usable entry of a cell info list.
    private CellLocation cellLocationFromList(List<?> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        GsmCellLocation gsmCellLocation = null;
        CdmaCellLocation cdmaCellLocation = null;
        int type = 0;
        for (int index = 0; index < list.size(); index++) {
            Object obj = list.get(index);
            if (obj != null) {
                try {
                    Class<?> cls = classLoader.loadClass(StringUtils.decode(StringDecryptor.decryptString(new byte[0], 185)));
                    Class<?> cls2 = classLoader.loadClass(StringUtils.decode(StringDecryptor.decryptString(new byte[0], 210)));
                    Class<?> cls3 = classLoader.loadClass(StringUtils.decode(StringDecoder.decode(new byte[0], 77)));
                    Class<?> cls4 = classLoader.loadClass(StringUtils.decode(StringDecoder.decode(new byte[0], 25)));
                    if (cls.isInstance(obj)) {
                        type = 1;
                    } else if (cls2.isInstance(obj)) {
                        type = 2;
                    } else if (cls3.isInstance(obj)) {
                        type = 3;
                    } else if (cls4.isInstance(obj)) {
                        type = 4;
                    } else {
                        type = 0;
                    }
                    if (type > 0) {
                        Object identity = invokeDeclared(type == 1 ? cls.cast(obj)
                                        : type == 2 ? cls2.cast(obj) : type == 3 ? cls3.cast(obj) : cls4.cast(obj),
                                StringUtils.decode(StringDecoder.decode(new byte[0], 145)));
                        if (identity != null) {
                            if (type == 4) {
                                cdmaCellLocation = new CdmaCellLocation();
                                int systemId = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 218)));
                                int networkId = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 233)));
                                int baseStationId = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 202)));
                                int longitude = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 186)));
                                cdmaCellLocation.setCellLocationData(baseStationId, invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 75))), longitude, systemId, networkId);
                                break;
                            }
                            int lac;
                            int cid;
                            if (type == 3) {
                                lac = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 109)));
                                cid = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 80)));
                                gsmCellLocation = new GsmCellLocation();
                            } else {
                                lac = invokeIntGetter(identity, StringUtils.decode(StringDecoder.decode(new byte[0], 171)));
                                cid = invokeIntGetter(identity, StringUtils.decode(StringDecryptor.decryptString(new byte[0], 32)));
                                gsmCellLocation = new GsmCellLocation();
                            }
                            gsmCellLocation.setLacAndCid(lac, cid);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        if (type == 4) {
            return cdmaCellLocation;
        }
        return gsmCellLocation;
    }

    private Object callContextMethod(String str) {
        try {
            Context context = this.context;
            if (context != null) {
                return ReflectUtil.invokeMethod(context.getApplicationContext(),
                        StringUtils.decode(StringDecoder.decode(new byte[0], 211)),
                        new Class[]{String.class},
                        new Object[]{str});
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    private Object getPlatformService() {
        String decode;
        switch (detectPlatform()) {
            case 0:
                decode = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 32));
                break;
            case 1:
                decode = StringUtils.decode(StringDecoder.decode(new byte[0], 227));
                break;
            case 2:
                decode = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 205));
                break;
            default:
                return null;
        }
        return callContextMethod(decode);
    }

    private Class<?> getPlatformClass() {
        String str;
        String decode;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        switch (detectPlatform()) {
            case 0:
                decode = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 248));
                str = decode;
                break;
            case 1:
                decode = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 254));
                str = decode;
                break;
            case 2:
                decode = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 38));
                str = decode;
                break;
            default:
                str = null;
                break;
        }
        try {
            return classLoader.loadClass(str);
        } catch (Exception e) {
            return null;
        }
    }

    // Returns 1 or 2 depending on which probed class exists, 0 if neither, -1001 on a SecurityException.
    private static int detectPlatform() {
        try {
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
    private static Object invokeDeclared(Object obj, String str, Object... objArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class cls = obj.getClass();
        Class[] clsArr = new Class[objArr.length];
        for (int i = 0; i < objArr.length; i++) {
            Class argClass = objArr[i].getClass();
            clsArr[i] = argClass;
            if (argClass == Integer.class) {
                clsArr[i] = Integer.TYPE;
            }
        }
        Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
        if (!declaredMethod.isAccessible()) {
            declaredMethod.setAccessible(true);
        }
        return declaredMethod.invoke(obj, objArr);
    }

    private CellLocation getCellLocationReflectively() {
        try {
            int platform = detectPlatform();
            Object service;
            String decode;
            if (platform != 0) {
                if (platform != 1) {
                    if (platform != 2) {
                        service = null;
                    } else {
                        decode = StringDecryptor.decryptString(new byte[0], 101);
                        service = callContextMethod(StringUtils.decode(decode));
                    }
                } else {
                    decode = StringDecoder.decode(new byte[0], 241);
                    service = callContextMethod(StringUtils.decode(decode));
                }
            } else {
                decode = StringDecryptor.decryptString(new byte[0], 6);
                service = callContextMethod(StringUtils.decode(decode));
            }
            if (service == null) {
                return null;
            }
            Class<?> platformClass = getPlatformClass();
            Object result = null;
            if (platformClass.isInstance(service)) {
                Object cast = platformClass.cast(service);
                String decode2 = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 173));
                Object obj = null;
                try {
                    obj = invokeDeclared(cast, decode2, new Object[0]);
                } catch (Exception e) {
                    obj = null;
                }
                if (obj == null) {
                    try {
                        obj = invokeDeclared(cast, decode2, 0);
                        if (obj == null) {
                            obj = invokeDeclared(cast, decode2, 1);
                        }
                    } catch (Exception e2) {
                        // ignore
                    }
                }
                if (obj == null) {
                    String decode3 = StringUtils.decode(StringDecryptor.decryptString(new byte[0], 248));
                    try {
                        obj = invokeDeclared(cast, decode3, 1);
                    } catch (Exception e3) {
                        // ignore
                    }
                }
                if (obj == null) {
                    String decode4 = StringUtils.decode(StringDecoder.decode(new byte[0], 181));
                    List list = null;
                    try {
                        list = (List) invokeDeclared(cast, decode4, new Object[0]);
                    } catch (Exception e4) {
                        // ignore
                    }
                    result = cellLocationFromList(list);
                } else {
                    result = obj;
                }
            }
            if (result != null) {
                return (CellLocation) result;
            }
        } catch (Exception e5) {
            // ignore
        }
        return null;
    }

    public final HashMap<String, String> getCellInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        String errorValue = "";
        try {
            PackageManager packageManager = this.context.getPackageManager();
            String decryptString = StringDecryptor.decryptString(new byte[0], 249);
            int checkPermission = packageManager.checkPermission(decryptString, this.context.getPackageName());
            String permission2 = StringDecoder.decode(new byte[0], 147);
            int checkPermission2 = packageManager.checkPermission(permission2, this.context.getPackageName());
            if (checkPermission != 0 && checkPermission2 != 0) {
                return hashMap;
            }
            errorValue = StringUtils.decode(StringDecoder.decode(new byte[0], 2));
            CellLocation cellLocation = getCellLocationReflectively();
            if (cellLocation == null) {
                Object obj = this.telephonyObject;
                if (obj != null) {
                    cellLocation = (CellLocation) ReflectUtil.invokeMethod(obj, StringUtils.decode(StringDecoder.decode(new byte[0], 92)));
                }
            }
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    hashMap.put(StringDecoder.decode(new byte[0], 188), StringUtils.decode(StringDecoder.decode(new byte[0], 126)));
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    hashMap.put(StringUtils.decode(StringDecoder.decode(new byte[0], 224)), String.valueOf(gsmCellLocation.getCid()));
                    hashMap.put(StringUtils.decode(StringDecoder.decode(new byte[0], 214)), String.valueOf(gsmCellLocation.getLac()));
                } else if (cellLocation instanceof CdmaCellLocation) {
                    hashMap.put(StringDecoder.decode(new byte[0], 244), StringUtils.decode(StringDecoder.decode(new byte[0], 89)));
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    hashMap.put(StringUtils.decode(StringDecoder.decode(new byte[0], 67)), String.valueOf(cdmaCellLocation.getBaseStationId()));
                    hashMap.put(StringUtils.decode(StringDecoder.decode(new byte[0], 60)), String.valueOf(cdmaCellLocation.getNetworkId()));
                    hashMap.put(StringUtils.decode(StringDecryptor.decryptString(new byte[0], 233)), String.valueOf(cdmaCellLocation.getSystemId()));
                    hashMap.put(StringUtils.decode(StringDecoder.decode(new byte[0], 254)), String.valueOf(cdmaCellLocation.getBaseStationLatitude()));
                    hashMap.put(StringUtils.decode(StringDecoder.decode(new byte[0], 5)), String.valueOf(cdmaCellLocation.getBaseStationLongitude()));
                }
            }
        } catch (Exception e) {
            hashMap.put(StringDecoder.decode(new byte[0], 229), errorValue);
        }
        return hashMap;
    }
}
