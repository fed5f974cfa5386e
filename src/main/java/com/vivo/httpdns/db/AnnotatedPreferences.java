/*
 * Binds annotated fields of a subclass to an Android SharedPreferences file by reflection. The
 * constructor picks the file name from the nearest PrefFile annotation plus an optional prefix.
 * The first readAll scans PrefField fields up the class chain, keeps each field's type, group and
 * current value as its default, then loads stored values into the fields. apply and commit read
 * the fields back into an editor, for every group or just one, and write nothing until readAll has
 * built the field map. String fields in group 1 are AES-encrypted on write and decrypted on read,
 * and all map work runs under mLock.
 */
package com.vivo.httpdns.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AesCrypto;

public abstract class AnnotatedPreferences {
    private static final String TAG = null;
    /**
     * String fields in this group are encrypted in storage; update and readAll test for the
     * literal 1, which is the same value.
     */
    public static final int GROUP_ENCRYPT = 1;
    /**
     * Passed to update to select every field whatever its group.
     */
    private static final int GROUP_ALL = -1;
    private static final int GROUP_PRIORITY = 0;
    /**
     * Type codes chosen by getClassType and used by read and write to pick the matching
     * SharedPreferences getter and putter; getClassType never returns TYPE_Un_know, since
     * unsupported types throw.
     */
    private static final int TYPE_Un_know = 0;
    private static final int TYPE_String = 1;
    private static final int TYPE_boolean = 2;
    private static final int TYPE_short = 3;
    private static final int TYPE_int = 4;
    private static final int TYPE_long = 5;
    private static final int TYPE_float = 6;
    private static final int TYPE_StringSet = 7;

    /**
     * Runtime retention is needed because getEntryName reads this annotation by reflection; the
     * value is the preferences file name.
     */
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefFile {
        String value() default "";
    }

    /**
     * value is the storage key, and fields whose key is empty are skipped; group selects the field
     * for apply(int) or commit(int) and marks encryption when it is 1.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefField {
        String value() default "";

        int group() default GROUP_PRIORITY;
    }

    private SharedPreferences mPreference;

    public Context mContext;

    private String mFileName;

    private final Object mLock = new Object();

    /**
     * Storage key to field entry, built lazily by the first readAll; while it is null, update
     * returns null and toString lists no fields.
     */
    private Map<String, FieldEntry> mKeyValues;

    /**
     * Set after the first full read, so later readAll calls return at once, even with forceDefault
     * true.
     */
    private boolean mFetchDefaultValue;

    /**
     * value is the default handed to read when a key is missing; it starts as the field's value at
     * scan time.
     */
    private static class FieldEntry {

        private final int group;
        private final Field field;
        private final int type;
        private Object value;


        private FieldEntry(int group, Field field, int type, Object value) {
            this.group = group;
            this.field = field;
            this.type = type;
            this.value = value;
        }
    }

    public AnnotatedPreferences() {
    }

    /**
     * The file name is the PrefFile value, a separator and the prefix; with no PrefFile value it
     * is the prefix alone, and with neither an IllegalAccessError is thrown.
     */
    public AnnotatedPreferences(Context context, String prefix) {
        this.mContext = context;

        mFetchDefaultValue = false;

        String fileName = getEntryName();
        if (!TextUtils.isEmpty(prefix)) {
            if (!TextUtils.isEmpty(fileName)) {
                fileName += StringDecoder.decode(new byte[]{}, 124) + prefix;
            } else {
                fileName = prefix;
            }
        }
        mFileName = fileName;
        if (TextUtils.isEmpty(mFileName)) {
            throw new IllegalAccessError(StringDecryptor.decryptString(new byte[]{}, 99));
        }

        // Mode 0 is Context.MODE_PRIVATE.
        mPreference = context.getSharedPreferences(mFileName, 0);
    }

    /**
     * Writes every field asynchronously through SharedPreferences.Editor.apply.
     */
    public void apply() {
        apply(GROUP_ALL);
    }

    /**
     * Writes every field synchronously and returns the editor's result, or false before readAll.
     */
    public boolean commit() {
        return commit(GROUP_ALL);
    }

    public AnnotatedPreferences readAll() {
        return readAll(false);
    }

    public String toSimpleString() {
        return toStringInner(true);
    }

    @Override
    public String toString() {
        return toStringInner(false);
    }

    /**
     * The lock keeps field values from being collected while readAll is still assigning them.
     */
    public void apply(int group) {
        synchronized (mLock) {
            SharedPreferences.Editor editor = update(group);
            if (editor != null) {
                editor.apply();
            }
        }
    }

    /**
     * Returns false when no editor was built, which happens only before the first readAll.
     */
    public boolean commit(int group) {
        synchronized (mLock) {
            SharedPreferences.Editor editor = update(group);
            if (editor != null) {
                return editor.commit();
            }

            return false;
        }
    }

    /**
     * Loads each stored value into its field, falling back to the entry's default when the key is
     * absent.
     */
    public AnnotatedPreferences readAll(boolean forceDefault) {
        synchronized (mLock) {
            if (mKeyValues == null) {
                mKeyValues = initKeyParams();
            }
            // The early return means a second call never refreshes fields from storage.
            if (mFetchDefaultValue) return this;

            for (Map.Entry<String, FieldEntry> entry : mKeyValues.entrySet()) {
                String key = entry.getKey();
                FieldEntry e = entry.getValue();

                Object defaultValue = e.value;
                // With forceDefault the field's current value becomes the default, so an absent
                // key leaves the field as it is instead of resetting it to its scan-time value.
                if (forceDefault) {
                    defaultValue = e.value = get(e.field);
                }

                // The identity check below treats a result that is the default object itself as
                // nothing stored, so only values that came from the file are decrypted.
                Object pref = read(key, e.type, defaultValue);
                // Encrypted String fields are decrypted only when a stored value was found
                if (pref != null && pref != defaultValue && e.group == 1 && e.type == 1) {
                    try {
                        pref = AesCrypto.decrypt((String) pref, StringDecoder.decode(new byte[]{}, 79),
                                StringDecryptor.decryptString(new byte[]{}, 103));

                        set(e.field, pref);
                    } catch (Exception exception) {
                        // When decryption fails the field is not assigned and keeps its previous
                        // value.
                        if (HttpDnsLogger.debugLogEnabled) {
                            HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 16), StringDecryptor.decryptString(new byte[]{}, 47) + e.field.getName(),
                                    exception);
                        }
                    }
                } else {
                    set(e.field, pref);
                }

            }

            // Set only after the loop finishes, so a throw from read leaves a later call free to
            // try again.
            mFetchDefaultValue = true;
        }


        return this;
    }

    /**
     * Matches the exact declared class: boxed types or concrete sets such as HashSet throw
     * IllegalArgumentException, which stops initKeyParams.
     */
    private int getClassType(Class<?> clazz) {
        if (clazz == String.class) {
            return TYPE_String;
        } else if (clazz == boolean.class) {
            return TYPE_boolean;
        } else if (clazz == short.class) {
            return TYPE_short;
        } else if (clazz == int.class) {
            return TYPE_int;
        } else if (clazz == long.class) {
            return TYPE_long;
        } else if (clazz == float.class) {
            return TYPE_float;
        } else if (clazz == Set.class) {
            return TYPE_StringSet;
        }

        throw new IllegalArgumentException(StringDecryptor.decryptString(new byte[]{}, 81) + clazz.getName());
    }

    /**
     * Unboxes the default to the primitive getter; a null default for a primitive type throws
     * NullPointerException here.
     */
    private Object read(String key, int type, Object defaultValue) {
        switch (type) {
            case TYPE_String: {
                return mPreference.getString(key, (String) defaultValue);
            }
            case TYPE_boolean: {
                return mPreference.getBoolean(key, (Boolean) defaultValue);
            }
            case TYPE_short: {
                // Shorts are stored as ints (see write) and narrowed back on read.
                return (short) mPreference.getInt(key, (Short) defaultValue);
            }
            case TYPE_int: {
                int intValue = 0;
                try {
                    intValue = ((Integer) defaultValue).intValue();
                    return mPreference.getInt(key, intValue);
                } catch (ClassCastException e) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(StringDecoder.decode(new byte[]{}, 132)).append(key).append(StringDecoder.decode(new byte[]{}, 128)).append(type);
                        HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 72), sb.toString(), e);
                    }

                    // The stored value may have been written as a long; read it that way instead
                    long longValue = 0;
                    if (defaultValue instanceof Integer) {
                        longValue = ((Integer) defaultValue).longValue();
                    } else if (defaultValue instanceof Long) {
                        longValue = (Long) defaultValue;
                    }

                    return mPreference.getLong(key, longValue);
                }
            }
            case TYPE_long: {
                long longValue = 0;
                try {
                    longValue = ((Long) defaultValue).longValue();
                    return mPreference.getLong(key, longValue);
                } catch (ClassCastException e) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(StringDecoder.decode(new byte[]{}, 87)).append(key).append(StringDecryptor.decryptString(new byte[]{}, 41)).append(type);
                        HttpDnsLogger.warn(StringDecryptor.decryptString(new byte[]{}, 182), sb.toString(), e);
                    }

                    // The stored value may have been written as an int; read it that way instead
                    int intValue = 0;
                    if (defaultValue instanceof Long) {
                        intValue = ((Long) defaultValue).intValue();
                    } else if (defaultValue instanceof Integer) {
                        intValue = (Integer) defaultValue;
                    }

                    return mPreference.getInt(key, intValue);
                }
            }
            case TYPE_float: {
                return mPreference.getFloat(key, (Float) defaultValue);
            }
            case TYPE_StringSet: {
                return mPreference.getStringSet(key, (Set<String>) defaultValue);
            }
        }

        // Unknown type codes give null, which set then tries to assign.
        return null;
    }

    /**
     * Reads the field on this instance; setAccessible allows private subclass fields, and any
     * failure yields null.
     */
    private Object get(Field field) {
        try {
            field.setAccessible(true);
            return field.get(this);
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Failures such as a type mismatch or null for a primitive are ignored, so the field keeps its
     * value.
     */
    private void set(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Walks from the runtime class up to, but not including, AnnotatedPreferences, so subclass
     * fields are scanned before inherited ones.
     */
    private Map<String, FieldEntry> initKeyParams() {
        Class<?> clazz = getClass();

        Map<String, FieldEntry> keyValues = new HashMap<>();

        while (clazz != null && clazz != AnnotatedPreferences.class) {
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                if (field.isAnnotationPresent(PrefField.class)) {
                    PrefField annotation = field.getAnnotation(PrefField.class);

                    String key = annotation.value();
                    int group = annotation.group();

                    if (!TextUtils.isEmpty(key)) {
                        // Keys must be unique across the whole class chain; a repeat throws
                        // IllegalArgumentException.
                        if (keyValues.containsKey(key)) {
                            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 176) + key + StringDecryptor.decryptString(new byte[]{}, 240));
                        }

                        int type = getClassType(field.getType());

                        // The field's current value, usually its initializer, becomes the default
                        // for later reads.
                        keyValues.put(key, new FieldEntry(group, field, type, get(field)));
                    }
                }
            }

            clazz = clazz.getSuperclass();
        }

        return keyValues;
    }

    /**
     * The runtime class is checked first and the first annotation found wins, even if its value is
     * empty; "" means none was found.
     */
    private String getEntryName() {
        Class<?> clazz = getClass();
        do {
            if (clazz.isAnnotationPresent(PrefFile.class)) {
                PrefFile annotation = clazz.getAnnotation(PrefFile.class);
                if (annotation != null) {
                    return annotation.value();
                }
            }

            clazz = clazz.getSuperclass();
        } while (clazz != null && clazz != AnnotatedPreferences.class);

        return "";
    }

    /**
     * Fills an editor without saving it; the caller chooses apply or commit.
     */
    private SharedPreferences.Editor update(int group) {
        if (mKeyValues != null) {
            SharedPreferences.Editor edit = mPreference.edit();

            for (Map.Entry<String, FieldEntry> entry : mKeyValues.entrySet()) {
                String key = entry.getKey();
                FieldEntry e = entry.getValue();

                if (group == GROUP_ALL || e.group == group) {
                    Object value = get(e.field);

                    // Encrypted String fields are stored only when non-empty
                    if (value != null && e.group == 1 && e.type == 1) {
                        // Skipping empty values leaves any earlier encrypted value in the file
                        // untouched.
                        if (TextUtils.isEmpty((String) value)) continue;

                        try {
                            value = AesCrypto.encrypt((String) value, StringDecryptor.decryptString(new byte[]{}, 41),
                                    StringDecryptor.decryptString(new byte[]{}, 34));
                            write(edit, key, e.type, value);
                        } catch (Exception exception) {
                            if (HttpDnsLogger.debugLogEnabled) {
                                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 149) + e.field.getName(),
                                        exception);
                            }
                        }
                    } else {
                        // A null String is passed through, which SharedPreferences treats as
                        // removing the key.
                        write(edit, key, e.type, value);
                    }
                }
            }

            return edit;
        }

        return null;
    }

    private void write(SharedPreferences.Editor editor, String key, int type, Object value) {
        switch (type) {
            case TYPE_String:
                editor.putString(key, (String) value);
                break;
            case TYPE_boolean:
                editor.putBoolean(key, (Boolean) value);
                break;
            case TYPE_short:
                // Widened to int, matching the getInt read and short cast in read.
                editor.putInt(key, (Short) value);
                break;
            case TYPE_int:
                editor.putInt(key, (Integer) value);
                break;
            case TYPE_long:
                editor.putLong(key, (Long) value);
                break;
            case TYPE_float:
                editor.putFloat(key, (Float) value);
                break;
            case TYPE_StringSet:
                editor.putStringSet(key, (Set<String>) value);
                break;
        }
    }

    /**
     * With hidden set, only field names and values are shown; keys and the file name are left out.
     */
    private String toStringInner(boolean hidden) {
        StringBuilder builder = new StringBuilder(StringDecryptor.decryptString(new byte[]{}, 148));
        if (mKeyValues != null) {
            for (Map.Entry<String, FieldEntry> entry : mKeyValues.entrySet()) {
                String key = entry.getKey();
                FieldEntry e = entry.getValue();

                builder.append(e.field.getName());
                if (!hidden) {
                    builder.append(StringDecryptor.decryptString(new byte[]{}, 236));
                    builder.append(key);
                }
                builder.append(StringDecoder.decode(new byte[]{}, 96));

                // Values are read live from the fields, so the text shows current in-memory state,
                // not what is stored.
                Object value = get(e.field);
                if (value instanceof Set) {
                    builder.append(value.toString());
                } else {
                    builder.append(value);
                }

                builder.append(StringDecoder.decode(new byte[]{}, 179));
            }
        }
        builder.append(StringDecryptor.decryptString(new byte[]{}, 129));
        if (!hidden) {
            builder.append(StringDecoder.decode(new byte[]{}, 148));
            builder.append(mFileName);
            builder.append(StringDecoder.decode(new byte[]{}, 204));
        }

        return builder.toString();
    }

}
