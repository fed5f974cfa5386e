/*
 * Reads static field values of a class named by a decoded string, using reflection, into a map
 * from lower-cased field name to string value. When recordPrefixKey is true, it first tries to
 * store one named field under a separate key, and it also uses a different list of names to keep.
 * Any failure stops collection and returns whatever was gathered.
 */
package com.vivo.mobilead.antifraud.device;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.antifraud.util.ReflectUtil;
import com.vivo.mobilead.antifraud.util.StringUtils;

public final class StaticFieldCollector {

    public static HashMap<String, String> collectStaticFields(boolean recordPrefixKey) {
        HashMap<String, String> staticFieldMap = new HashMap<>();
        try {
            String className = StringUtils.decode(StringDecryptor.decrypt(new byte[]{}, 214));
            Field[] fields = ReflectUtil.getFields(className);
            if (recordPrefixKey) {
                // A failure while reading this one field is swallowed, so the main loop below
                // still runs.
                try {
                    String key = StringUtils.decode(StringDecoder.decode(new byte[]{}, 176));
                    Object value = ReflectUtil.getFieldValue(className, key);
                    if (value != null) {
                        staticFieldMap.put(StringUtils.decode(StringDecoder.decode(new byte[]{}, 87)), value.toString());
                    }
                } catch (Throwable ex) {
                }
            }
            // Lists the lower-case field names to collect
            String constPrefix = StringUtils.decode(recordPrefixKey
                    ? StringDecoder.decode(new byte[]{}, 27)
                    : StringDecryptor.decrypt(new byte[]{}, 203));
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                // The match is a substring test on the decoded text, so a short field name matches
                // if it appears anywhere in that text.
                if (constPrefix.contains(name)) {
                    // get(null) works only for static fields; an instance field, or a null value
                    // reaching toString, throws and ends the loop with a partial map.
                    Object value = field.get(null);
                    staticFieldMap.put(name, value.toString());
                }
            }
        } catch (Exception e) {
        }
        return staticFieldMap;
    }

}
