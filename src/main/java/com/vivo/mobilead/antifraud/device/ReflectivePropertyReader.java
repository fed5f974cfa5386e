/*
 * Reads a fixed set of four named properties through a static lookup method found by reflection,
 * and returns them as a key-to-value map. The class name, the method name and every key are
 * decrypted and then passed through StringUtils.decode before use. Only non-empty values are
 * stored, so missing keys are simply absent. Any failure ends collection early and returns
 * whatever was gathered, possibly an empty map.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.antifraud.util.StringUtils;

public final class ReflectivePropertyReader {
    public static HashMap<String, String> readProperties() {
        HashMap<String, String> props = new HashMap<String, String>();
        try {
            byte[] encrypted = new byte[] {};
            String encoded = StringDecryptor.decryptString(encrypted, 234);
            String decoded = StringUtils.decode(encoded);
            // The class is loaded through the class loader that loaded Context.
            Class<?> targetClass = Context.class.getClassLoader().loadClass(decoded);
            Class<?>[] paramTypes = new Class[]{String.class};
            byte[] nameBytes = new byte[] {};
            encoded = StringDecoder.decode(nameBytes, 115);
            Method lookupMethod = targetClass.getMethod(StringUtils.decode(encoded), paramTypes);
            lookupMethod.setAccessible(true);//设置通过反射方法可以设置为true这样就可以调用私有private方法
            List<String> propKeys = new ArrayList<String>();
            encrypted = new byte[] {};
            encoded = StringDecryptor.decryptString(encrypted, 189);
            decoded = StringUtils.decode(encoded);
            propKeys.add(decoded);
            encrypted = new byte[] {};
            encoded = StringDecoder.decode(encrypted, 248);
            decoded = StringUtils.decode(encoded);
            propKeys.add(decoded);
            encrypted = new byte[] {};
            encoded = StringDecoder.decode(encrypted, 0x60);
            decoded = StringUtils.decode(encoded);
            propKeys.add(decoded);
            encrypted = new byte[] {};
            encoded = StringDecryptor.decryptString(encrypted, 130);
            decoded = StringUtils.decode(encoded);
            propKeys.add(decoded);

            for (String key : propKeys) {
                // The method is invoked statically, so the class object passed as receiver is
                // ignored.
                String value = (String) lookupMethod.invoke(targetClass, key);
                if (value != null && !value.isEmpty()) {
                    props.put(key, value);
                }
            }
        } catch (Exception e) {
        }

        return props;
    }
}
