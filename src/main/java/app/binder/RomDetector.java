/*
 * Works out which Android ROM the device runs and its version, and caches the answer in a static
 * field. getRomInfo lowercases Build.BRAND and Build.MANUFACTURER and tests them against twenty
 * tag groups in a fixed order. The first group that matches gives the ROM name and the system
 * property key to read for the version. getSystemProperty tries several sources for a property in
 * turn: a reflected method on Build, the first line printed by a shell command, a properties file
 * under the system root directory, and, below API 28, a method looked up on a class loaded by
 * name. If these give nothing, it uses Build.DISPLAY and then a fixed default.
 */
package app.binder;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class RomDetector {
    
    /**
     * Holds the name and version that getRomInfo fills in; toString joins both with three fixed
     * strings around them.
     */
    public static class RomInfo {
        public String romName;
        public String romVersion;
        
        @Override
        public String toString() {
             return StringDecryptor.decryptString(new byte[]{}, 180) + romName + StringDecryptor.decryptString(new byte[]{}, 18) + romVersion + StringDecoder.decode(new byte[]{}, 246);
        }
    }
    
    /**
     * Set on the first getRomInfo call, and returned as-is by every later call, so detection runs
     * once per process.
     */
    public static RomInfo cachedInfo;
    
    // Each group lists tags matched against brand/manufacturer; the first tag is the ROM name.
    public static final String[] romTagGroup1 = new String[0];
    public static final String[] romTagGroup2 = new String[0];
    public static final String[] romTagGroup3 = new String[0];
    public static final String[] romTagGroup4 = new String[0];
    public static final String[] romTagGroup5 = new String[0];
    public static final String[] romTagGroup6 = new String[0];
    public static final String[] romTagGroup7 = new String[]{StringDecoder.decode(new byte[]{}, 243)};
    public static final String[] romTagGroup8 = new String[0];
    public static final String[] romTagGroup9 = new String[0];
    public static final String[] romTagGroup10 = new String[0];
    public static final String[] romTagGroup11 = new String[]{StringDecoder.decode(new byte[]{}, 247), StringDecoder.decode(new byte[]{}, 24)};
    public static final String[] romTagGroup12 = new String[0];
    public static final String[] romTagGroup13 = new String[0];
    public static final String[] romTagGroup14 = new String[0];
    public static final String[] romTagGroup15 = new String[0];
    public static final String[] romTagGroup16 = new String[0];
    public static final String[] romTagGroup17 = new String[0];
    public static final String[] romTagGroup18 = new String[]{StringDecoder.decode(new byte[]{}, 41)};
    public static final String[] romTagGroup19 = new String[0];
    public static final String[] romTagGroup20 = new String[0];

    
    /**
     * Compares the detected ROM name with the first tag of group 2, so the result depends on that
     * group's order of tags.
     */
    public static boolean isFirstRomMatch() {
        RomInfo info = getRomInfo();
        return romTagGroup2[0].equals(info.romName);
    }
    

    /**
     * Groups are tried from 1 to 20, and the first match wins; for example, a brand holding tags
     * from both group 7 and group 11 is named after group 7. A group with no tags never matches,
     * because matchesAnyTag's loop has nothing to test.
     */
    public static RomInfo getRomInfo() {
        RomInfo info = RomDetector.cachedInfo;
        if (info != null) return info;
        
        RomDetector.cachedInfo = new RomInfo();
        // This default is used when Build.BRAND is empty or reading it throws; a non-empty brand
        // is lowercased before matching.
        String brand = StringDecryptor.decryptString(new byte[]{}, 162);
        try {
            String b = Build.BRAND;
            if (!TextUtils.isEmpty(b)) brand = b.toLowerCase();
        } catch (Throwable ignored) {}
        
        // Manufacturer default, used in the same way as the brand default; the value also serves
        // as the ROM name when no group matches.
        String m = StringDecoder.decode(new byte[]{}, 252);
        
        try {
            String md = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(md)) m = md.toLowerCase();
        } catch (Throwable ignored) {}
        
        if (matchesAnyTag(brand, m, romTagGroup1)) {
            RomDetector.cachedInfo.romName = romTagGroup1[0];
            
            String provVer = getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 160));
            // split takes a regular expression. If the property holds the separator, the version
            // is the piece after its first occurrence. If the separator is absent, split returns
            // one element and the whole value is kept.
            String[] parts = provVer.split(StringDecryptor.decryptString(new byte[]{}, 73));
            
            if (parts.length > 1) {
                RomDetector.cachedInfo.romVersion = parts[1];
            } else {
                RomDetector.cachedInfo.romVersion = provVer;
            }
        } else if (matchesAnyTag(brand, m, romTagGroup2)) {
            RomDetector.cachedInfo.romName = romTagGroup2[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecoder.decode(new byte[]{}, 232));
            
        } else if (matchesAnyTag(brand, m, romTagGroup3)) {
            RomDetector.cachedInfo.romName = romTagGroup3[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 117));
            
        } else if (matchesAnyTag(brand, m, romTagGroup4)) {
            RomDetector.cachedInfo.romName = romTagGroup4[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 195));
            
        } else if (matchesAnyTag(brand, m, romTagGroup5)) {
            RomDetector.cachedInfo.romName = romTagGroup5[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 201));
            
        } else if (matchesAnyTag(brand, m, romTagGroup6)) {
            RomDetector.cachedInfo.romName = romTagGroup6[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 203));
            
        } else if (matchesAnyTag(brand, m, romTagGroup7)) {
            RomDetector.cachedInfo.romName = romTagGroup7[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecoder.decode(new byte[]{}, 142));
            
        } else if (matchesAnyTag(brand, m, romTagGroup8)) {
            RomDetector.cachedInfo.romName = romTagGroup8[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecryptor.decryptString(new byte[]{}, 207));
            
        } else if (matchesAnyTag(brand, m, romTagGroup9)) {
            RomDetector.cachedInfo.romName = romTagGroup9[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty(StringDecoder.decode(new byte[]{}, 167));
            
        } else if (matchesAnyTag(brand, m, romTagGroup10)) {
            RomDetector.cachedInfo.romName = romTagGroup10[0];
            // getSystemProperty returns "" at once for an empty key, so groups 10 to 20 and the
            // fallback branch always get an empty version.
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup11)) {
            RomDetector.cachedInfo.romName = romTagGroup11[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup12)) {
            RomDetector.cachedInfo.romName = romTagGroup12[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup13)) {
            RomDetector.cachedInfo.romName = romTagGroup13[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup14)) {
            RomDetector.cachedInfo.romName = romTagGroup14[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup15)) {
            RomDetector.cachedInfo.romName = romTagGroup15[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup16)) {
            RomDetector.cachedInfo.romName = romTagGroup16[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup17)) {
            RomDetector.cachedInfo.romName = romTagGroup17[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup18)) {
            RomDetector.cachedInfo.romName = romTagGroup18[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup19)) {
            RomDetector.cachedInfo.romName = romTagGroup19[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else if (matchesAnyTag(brand, m, romTagGroup20)) {
            RomDetector.cachedInfo.romName = romTagGroup20[0];
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
            
        } else {
            // No group matched, so the lowercased manufacturer (or its default) becomes the ROM
            // name.
            RomDetector.cachedInfo.romName = m;
            RomDetector.cachedInfo.romVersion = getSystemProperty("");
        }
        
        return RomDetector.cachedInfo;
    }
    
    /**
     * Matches substrings, not whole words: a tag matches if either string contains it anywhere.
     * Both data strings must be non-null, which getRomInfo's defaults give for its calls.
     */
    public static boolean matchesAnyTag(String data, String data2, String... tags) {
        for (String tag : tags) {
            if (data.contains(tag) || data2.contains(tag)) return true;
        }
        return false;
    }
    
    /**
     * Reflected Build method, looked up once under the class lock. If the lookup fails, it stays
     * null and the lookup is tried again on each call.
     */
    public static Method propertyMethod;

    // Reads a system property via reflection, then a shell command, then build.prop,
    // falling back to Build.DISPLAY.
    public static String getSystemProperty(String key) {
        // An empty or null key returns "" here, before any source is read, so it never reaches the
        // Build.DISPLAY fallback or the final default.
        if (TextUtils.isEmpty(key)) return "";
        String value = "";
        
        synchronized (RomDetector.class) {
            if (propertyMethod == null) {
                Method m = null;
                try {
                    // Looks for a method declared on Build that takes one String; a missing method
                    // is printed and leaves m null.
                    m = Build.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 239), String.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                if (m != null) {
                    // getDeclaredMethod can return a non-public method, so access is opened before
                    // the method is cached and invoked.
                    m.setAccessible(true);
                    propertyMethod = m;
                }
            }
        }
        
        if (propertyMethod != null) {
            try {
                // Invoked with a null receiver as a static method. A thrown exception or an empty
                // result falls through to the next source.
                value = (String) propertyMethod.invoke(null, key);
                if (!TextUtils.isEmpty(value)) return value;
            } catch (Exception ignored) {}
        }
        
        if (!TextUtils.isEmpty(key)) {
            BufferedReader bufferedReader = null;
            try {
                // Runs a command built from a fixed prefix followed by the key, and keeps only the
                // first output line. readLine gives null on empty output, which the isEmpty check
                // below treats as a miss.
                Process process = Runtime.getRuntime().exec(StringDecryptor.decryptString(new byte[]{}, 238) + key);
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                value = bufferedReader.readLine();
            } catch (IOException ignored) {} finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {}
                }
            }
            
            if (TextUtils.isEmpty(value)) {
                // Resets value so that a null from readLine never reaches the later steps.
                value = "";
                try {
                    Properties props = new Properties();
                    props.load(new FileInputStream(new File(Environment.getRootDirectory(), StringDecoder.decode(new byte[]{}, 25))));
                    // Reads the key from a properties file under Environment.getRootDirectory(); a
                    // missing key yields the "" default, and any failure leaves "".
                    value = props.getProperty(key, "");
                } catch (Exception ignored) {}
                
                // This reflective lookup runs only below API 28. It passes "" as the default
                // value, and any exception resets value to "".
                if (TextUtils.isEmpty(value) && Build.VERSION.SDK_INT < 28) {
                     try {
                        Class<?> c = Class.forName(StringDecryptor.decryptString(new byte[]{}, 158));
                        Method m = c.getMethod(StringDecryptor.decryptString(new byte[]{}, 186), String.class, String.class);
                        value = (String) m.invoke(c, key, "");
                     } catch (Exception e) {
                         value = "";
                     }
                }
            }
        }
        
        // Also falls back when the value equals one specific string, treating it like an empty
        // result; Build.DISPLAY is lowercased if present.
        if (TextUtils.isEmpty(value) || value.equals(StringDecoder.decode(new byte[]{}, 114))) {
            try {
                String d = Build.DISPLAY;
                if (!TextUtils.isEmpty(d)) value = d.toLowerCase();
            } catch (Throwable ignored) {}
        }
        
        // If every source came up empty, a fixed default string is returned instead of "".
        return TextUtils.isEmpty(value) ? StringDecoder.decode(new byte[]{}, 221) : value;
    }
}
