/*
 * Forwards event content to a reporting SDK that is reached only through reflection, so the
 * collector holds no compile-time reference to it. init only stores a Context. The first onEvent
 * with a Context set runs a one-time setup under a lock: it configures an SDK builder, registers
 * the object it builds, then calls a static flag method. Each event is wrapped in a single-entry
 * map, turned into a payload by a cached four-argument constructor, and passed to a cached static
 * method. Reflection failures are logged rather than thrown.
 */
package com.vivo.httpdns.collector;

import android.content.Context;
import android.util.Log;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 反射实现数据收集器
 */
public class ReflectiveCollector extends BaseCollector {

    /**
     * Context
     */
    private Context context;
    /**
     * 标记是否已初始化
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * 反射调用构造函数
     */
    private Constructor<?> cachedConstructor = null;
    /**
     * 反射调用上报方法
     */
    private Method cachedMethod = null;

    /**
     * No SDK work happens here; setup waits for the first event, and a null Context keeps every
     * event on the early-return path.
     */
    @Override
    public void init(Context context) {this.context = context;}

    @Override
    public void onEvent(String content) {
        // Without a Context, initSdk would have nothing to hand to the entry class, so the event
        // is dropped with an info log and setup is not attempted.
        if (context == null) {
            Log.i(StringDecryptor.decryptString(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 17));
            return;
        }

        // Double-checked locking on the AtomicBoolean itself: once it is set, the lock is skipped,
        // and the inner check stops two threads that both saw false from running setup twice.
        if (!initialized.get()) {
            synchronized (initialized) {
                if (!initialized.get()) {
                    // initSdk catches its checked reflection errors, so a failed setup still ends
                    // with initialized set to true and is not retried on later events.
                    initSdk();
                    try {
                        // A separate try means a missing flag class or method only logs and does
                        // not block marking setup done.
                        Class<?> flagClass = Class.forName(StringDecryptor.decryptString(new byte[]{}, 122));
                        Method method = flagClass.getMethod(StringDecoder.decode(new byte[]{}, 234), String.class);
                        method.invoke(null, StringDecoder.decode(new byte[]{}, 12));
                    } catch (Throwable e) {
                        if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 141), StringDecryptor.decryptString(new byte[]{}, 124) + e);}
                    }
                    // Set inside the lock after both steps, so threads that were waiting on the
                    // lock see true and skip setup.
                    initialized.set(true);
                }
            }
        }

        // The content is the only entry; a null content is stored as is, since HashMap accepts
        // null values.
        final Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 142), content);

        try {
            // 缓存构造函数
            if (cachedConstructor == null) {
                // If Class.forName or getConstructor throws, the field stays null and the lookup
                // is retried on the next event.
                Class<?> payloadClass = Class.forName(StringDecryptor.decryptString(new byte[]{}, 229));
                cachedConstructor = payloadClass
                        .getConstructor(String.class, String.class, String.class, Map.class);
            }
            // Arguments match the (String, String, String, Map) signature resolved above: a tag,
            // two empty strings and the params map.
            Object payload = cachedConstructor.newInstance(StringDecryptor.decryptString(new byte[]{}, 132), "", "", params);

            // 缓存方法
            if (cachedMethod == null) {
                // The second parameter type is resolved by name, not taken from
                // payload.getClass(), so the lookup uses the report method's declared signature.
                Class<?> targetClass = Class.forName(StringDecryptor.decryptString(new byte[]{}, 127));
                Class<?> argumentClass = Class.forName(StringDecoder.decode(new byte[]{}, 250));
                cachedMethod = targetClass.getMethod(StringDecoder.decode(new byte[]{}, 183), String.class, argumentClass);
            }
            // Static method, so the receiver is null.
            cachedMethod.invoke(null, StringDecryptor.decryptString(new byte[]{}, 106), payload);

            if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 252), StringDecryptor.decryptString(new byte[]{}, 82) + content);}
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 0), StringDecryptor.decryptString(new byte[]{}, 156) + e);}
        }
    }

    /**
     * 通过反射调用 SDK 的初始化相关方法
     */
    private void initSdk() {
        try {
            // newInstance needs an accessible no-arg constructor; the builder then gets four
            // String setters, two int setters each given 0, and an optional boolean setter.
            Class<?> sdkClass = Class.forName(StringDecryptor.decryptString(new byte[]{}, 200));
            Object instance = sdkClass.newInstance();
            Method firstStringSetter = sdkClass.getMethod(StringDecryptor.decryptString(new byte[]{}, 210), String.class);
            firstStringSetter.setAccessible(true);
            firstStringSetter.invoke(instance, StringDecryptor.decryptString(new byte[]{}, 120));

            Method secondStringSetter = sdkClass.getMethod(StringDecryptor.decryptString(new byte[]{}, 92), String.class);
            secondStringSetter.setAccessible(true);
            secondStringSetter.invoke(instance, StringDecryptor.decryptString(new byte[]{}, 133));

            Method thirdStringSetter = sdkClass.getMethod(StringDecryptor.decryptString(new byte[]{}, 182), String.class);
            thirdStringSetter.setAccessible(true);
            thirdStringSetter.invoke(instance, StringDecryptor.decryptString(new byte[]{}, 18));

            Method fourthStringSetter = sdkClass.getMethod(StringDecoder.decode(new byte[]{}, 4), String.class);
            fourthStringSetter.setAccessible(true);
            fourthStringSetter.invoke(instance, StringDecryptor.decryptString(new byte[]{}, 209));

            Method firstIntSetter = sdkClass.getMethod(StringDecoder.decode(new byte[]{}, 66), int.class);
            firstIntSetter.setAccessible(true);
            firstIntSetter.invoke(instance, 0);

            // The parameter type is taken from the first int setter, so both lookups use int.
            Method secondIntSetter = sdkClass.getMethod(StringDecoder.decode(new byte[]{}, 231), firstIntSetter.getParameterTypes()[0]);
            secondIntSetter.setAccessible(true);
            secondIntSetter.invoke(instance, 0);

            // 该方法缺失时只记录错误，继续后续初始化
            try {
                // NoSuchMethodException is caught locally so the build and registration steps
                // below still run; any other failure falls to the outer catches.
                Method booleanSetter = sdkClass.getMethod(StringDecoder.decode(new byte[]{}, 190), boolean.class);
                booleanSetter.setAccessible(true);
                booleanSetter.invoke(instance, Boolean.FALSE);

                if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 236), StringDecryptor.decryptString(new byte[]{}, 238));}
            } catch (NoSuchMethodException e) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 217) + e.getMessage());
            }

            Method instanceGetter = sdkClass.getMethod(StringDecryptor.decryptString(new byte[]{}, 227));
            instanceGetter.setAccessible(true);

            // The no-arg getter is invoked on the configured builder, and its result is the object
            // registered below.
            Object sdkInstance = instanceGetter.invoke(instance);
            Class<?> entryClass = Class.forName(StringDecoder.decode(new byte[]{}, 198));
            Class<?> instanceClass = Class.forName(StringDecryptor.decryptString(new byte[]{}, 100));
            // Static registration keyed by a string; the instance parameter type is resolved by
            // name.
            Method staticSetter = entryClass.getMethod(StringDecryptor.decryptString(new byte[]{}, 245), String.class, instanceClass);
            staticSetter.invoke(null, StringDecoder.decode(new byte[]{}, 242), sdkInstance);

            Method contextMethod = entryClass.getMethod(StringDecryptor.decryptString(new byte[]{}, 112), Context.class, String.class, String.class);
            // Runs only after registration succeeds and passes the Context stored by init.
            contextMethod.invoke(null, context, StringDecoder.decode(new byte[]{}, 114), StringDecryptor.decryptString(new byte[]{}, 84));

            if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 16), StringDecryptor.decryptString(new byte[]{}, 169));}
        } catch (InvocationTargetException e) {
            // Each checked reflection failure logs only its message and ends setup at the failing
            // step.
            HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 150) + e.getMessage());
        } catch (IllegalAccessException e) {
            HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 31), StringDecryptor.decryptString(new byte[]{}, 45) + e.getMessage());
        } catch (InstantiationException e) {
            HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 138) + e.getMessage());
        } catch (NoSuchMethodException e) {
            HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 201) + e.getMessage());
        } catch (ClassNotFoundException e) {
            HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 247), StringDecryptor.decryptString(new byte[]{}, 4) + e.getMessage());
        }
    }

}
