/*
 * Resolves configuration strings per package name by asking an ordered list of sources: a
 * SharedPreferences-backed source first, then a source that parses a JSON file whose path ends in
 * the package name. ConfigManager is a lazily created singleton, and init must supply a Context
 * before any lookup can return something other than the caller's default. The source list for each
 * package is built on its first request and kept in providerCache, so data a source has loaded
 * stays in memory for later lookups. On its first availability check, the preferences source may
 * import entries from a matching file into a SharedPreferences store, after checking the file's
 * CRC32 against a version taken from its name. Static helpers give the inner source classes the
 * manager's tag, context, file reader and JSON parser.
 */
package com.vivo.ic.dm.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按包名查找配置值，依次从SharedPreferences和配置文件中读取。
 * SharedPreferences的数据在首次获取值时一次性全部加载在内存中缓存。
 */
public class ConfigManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, 153);

    private static ConfigManager instance;
    private static final String KEY_SUFFIX = StringDecryptor.decryptString(new byte[]{}, 167);
    private static final String NULL_VALUE;
    private static final String FILE_PREFIX = StringDecoder.decode(new byte[]{}, 61);
    private static final String FILE_SUFFIX = StringDecryptor.decryptString(new byte[]{}, 83);
    private static final String PREFS_NAME = StringDecoder.decode(new byte[]{}, 27);
    private static final String ERROR_MESSAGE = StringDecoder.decode(new byte[]{}, 235);
    private static final String INFO_MESSAGE = StringDecryptor.decryptString(new byte[]{}, 114);
    private static final String WARN_MESSAGE = StringDecoder.decode(new byte[]{}, 242);
    /**
     * Stays null until init gets a non-null context, and while it is null every lookup returns the
     * default value.
     */
    private Context appContext;
    /**
     * Keyed by package name; the order of each list sets lookup priority. It is created lazily
     * inside the synchronized lookup method.
     */
    private Map<String, List<ConfigSource>> providerCache;

    private ConfigManager() {
    }
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so a short-lived component is
     * not retained; a null argument is only logged and leaves any earlier context in place.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, StringDecryptor.decryptString(new byte[]{}, 26));
        } else {
            this.appContext = context.getApplicationContext();
        }

    }

    public String getValue(String key, String defaultValue) {
        return this.getValueForPackage(key, defaultValue, StringDecryptor.decryptString(new byte[]{}, 160));
    }

    /**
     * Synchronized so that creating the cache and the lazy loading inside the sources happen on
     * one thread at a time. It returns defaultValue when there is no context, the key is empty, or
     * no source yields a non-empty value.
     */
    public synchronized String getValueForPackage(String key, String defaultValue, String packageName) {

        if (this.appContext == null) {
            Log.e(TAG, StringDecryptor.decryptString(new byte[]{}, 214));
            return defaultValue;
        } else if (TextUtils.isEmpty(key)) {
            Log.e(TAG, StringDecryptor.decryptString(new byte[]{}, 67));
            return defaultValue;
        } else {
            // A null package name means the calling app's own package.
            if (packageName == null) {
                packageName = this.appContext.getPackageName();
            }
            if (this.providerCache == null) {
                this.providerCache = new HashMap();
            }
            Log.d(TAG, StringDecoder.decode(new byte[]{}, 189) + this.providerCache.size());
            List<ConfigManager.ConfigSource> providers = this.providerCache.get(packageName);
            // The first request for a package builds its list, with preferences ahead of the file,
            // and later calls reuse the same instances. For example, two lookups for "com.a" build
            // one list, and a lookup for "com.b" adds a second cache entry.
            if (providers == null) {
                providers = new ArrayList();
                providers.add(new ConfigManager.PrefsConfigProvider(packageName));
                providers.add(new ConfigManager.FileConfigProvider(packageName));
                this.providerCache.put(packageName, providers);
            }
            String value = this.findValueInProviders(key, providers);
            // findValueInProviders never returns null, so an empty result is the only miss case. A
            // key absent from both sources gives "" and then defaultValue.
            return !TextUtils.isEmpty(value) && !"".equals(value) ? value : defaultValue;
        }
    }

    /**
     * Walks the sources in order and stops at the first available one that gives a non-empty
     * value; sources that are not available are never asked. Calling isAvailable on the
     * preferences source triggers its one-time import before its getValue runs.
     */
    private String findValueInProviders(String key, List<ConfigManager.ConfigSource> providers) {
        String value = null;
        Iterator iterator = providers.iterator();

        while (iterator.hasNext()) {
            ConfigManager.ConfigSource provider = (ConfigManager.ConfigSource) iterator.next();
            if (provider.isAvailable() && !TextUtils.isEmpty(value = provider.getValue(key))) {
                break;
            }
        }

        // Turns null, which means no source was available, into "".
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Decodes the bytes with a fixed charset name, trims them and parses a JSON object. It returns
     * null when the expected array key is absent, and otherwise reads two string fields from each
     * array element. Entries whose key or value is empty are dropped, and for a duplicate key the
     * later element wins. An element that is not an object or lacks a field throws JSONException.
     */
    private Map<String, String> parseMap(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject((new String(data, StringDecoder.decode(new byte[]{}, 240))).trim());
        if (!jsonObject.has(StringDecryptor.decryptString(new byte[]{}, 180))) {
            return null;
        } else {
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecryptor.decryptString(new byte[]{}, 190));
            Map<String, String> map = new HashMap();

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject entry = jsonArray.getJSONObject(i);
                String key = entry.getString(StringDecryptor.decryptString(new byte[]{}, 143));
                String value = entry.getString(StringDecryptor.decryptString(new byte[]{}, 26));
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }

            return map;
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks. Any exception, such as a missing file or a read
     * error, is logged and gives null.
     */
    private byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;

        byte[] result;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            baos = new ByteArrayOutputStream(1024);

            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            // Returning inside try still runs finally, so both streams are closed on success as
            // well as on failure.
            byte[] content = baos.toByteArray();
            return content;
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 195), e);
            result = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    static {
        NULL_VALUE = null;
    }

    /**
     * These static accessors are how the inner source classes reach the manager's tag, context,
     * file reader and parser through ConfigManager.this.
     */
    public static String getTag() {
        return TAG;
    }

    public static Context getContext(ConfigManager manager) {
        return manager.appContext;
    }

    public static byte[] readFile(ConfigManager manager, File file) {
        return manager.readFileBytes(file);
    }

    public static Map parseConfig(ConfigManager manager, byte[] data) throws UnsupportedEncodingException, JSONException {
        return manager.parseMap(data);
    }

    /**
     * Callers check isAvailable before getValue, and an empty string from getValue counts as a
     * miss.
     */
    public interface ConfigSource {
        boolean isAvailable();

        String getValue(String paramString);
    }

    public class FileConfigProvider extends ConfigManager.BaseConfigProvider implements ConfigManager.ConfigSource {
        private Map<String, String> entries;

        @Override
        public boolean isAvailable() {
            // Reports available once entries are loaded, even if the file later disappears, or
            // before loading if the file exists.
            return this.entries != null || (new File(StringDecryptor.decryptString(new byte[]{}, 62) + this.packageName)).exists();
        }

        @Override
        public String getValue(String key) {
            this.loadFile();
            String value = this.entries.get(key);
            if (TextUtils.isEmpty(value)) {
                return "";
            } else {
                return value;
            }
        }

        public FileConfigProvider(String packageName) {
            super(packageName);
        }

        private void loadFile() {
            // entries is set to an empty map before reading, so a missing or malformed file is
            // read only once and later lookups simply miss. A parse exception is thrown before
            // putAll, so no partial data is added.
            if (this.entries == null) {
                this.entries = new HashMap();
                File file = new File(StringDecoder.decode(new byte[]{}, 234) + this.packageName);
                byte[] configBytes = ConfigManager.readFile(ConfigManager.this, file);
                if (configBytes == null) {
                    Log.e(ConfigManager.getTag(), StringDecryptor.decryptString(new byte[]{}, 87));
                } else {
                    try {
                        Map<String, String> map = ConfigManager.parseConfig(ConfigManager.this, configBytes);
                        if (map != null) {
                            this.entries.putAll(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Holds the package name that subclasses use in file paths, file filters and preference keys.
     */
    public abstract class BaseConfigProvider implements ConfigManager.ConfigSource {
        public String packageName;

        public BaseConfigProvider(String packageName) {
            this.packageName = packageName;
        }
    }

    public class PrefsConfigProvider extends ConfigManager.BaseConfigProvider implements ConfigManager.ConfigSource {
        private boolean loaded = false;
        private Map<String, ?> cache;

        public PrefsConfigProvider(String packageName) {
            super(packageName);
        }

        @Override
        public boolean isAvailable() {
            // Always reports available; the call exists for its side effect of the one-time file
            // import.
            this.loadFromFile();
            return true;
        }

        @Override
        public String getValue(String key) {
            SharedPreferences prefs = ConfigManager.getContext(ConfigManager.this).getSharedPreferences(StringDecoder.decode(new byte[]{}, 84), 0);
            Object value;
            // The snapshot is taken once per instance, and values written to the preferences after
            // it are not seen. Because isAvailable runs first during lookup, the import finishes
            // before the snapshot is taken.
            if (this.cache == null) {
                this.cache = prefs.getAll();
            }

            if ((value = this.cache.get(key)) == null) {
                return "";
            } else {
                // Non-string values such as ints, booleans or sets are treated as missing.
                return value instanceof String ? (String) value : "";
            }
        }

        private void loadFromFile() {
            // loaded is set before any work, so the import runs at most once per instance even if
            // it fails or returns early.
            if (!this.loaded) {
                this.loaded = true;
                File configDir = new File(StringDecoder.decode(new byte[]{}, 174));
                File xmlFile = null;
                if (configDir.exists()) {
                    // Accepts files whose full path ends with the package name; only the first
                    // match is used, and the order from listFiles is not specified.
                    File[] files = configDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            if (file == null) {
                                return false;
                            } else {
                                String path = file.getPath();
                                return !TextUtils.isEmpty(path) && path.endsWith(PrefsConfigProvider.this.packageName);
                            }
                        }
                    });
                    if (files != null && files.length > 0) {
                        xmlFile = files[0];
                    }
                }

                if (xmlFile != null && xmlFile.exists()) {
                    String name = xmlFile.getName();
                    // The file name is expected to be a version prefix followed by the package
                    // name. With package "com.example", the name "v1com.example" gives index 2 and
                    // version "v1". An index of 0 means there is no prefix, and -1 means there is
                    // no match, so the import is abandoned.
                    int lastDotIndex = name.lastIndexOf(this.packageName);
                    if (lastDotIndex <= 0) {
                        return;
                    }

                    try {
                        SharedPreferences mem = ConfigManager.getContext(ConfigManager.this).getSharedPreferences(StringDecoder.decode(new byte[]{}, 100), 0);
                        String memVersion = null;
                        String xmlVersion;
                        // Compares the version stored under a prefixed, package-specific key with
                        // the version from the file name. If they are equal, the file was already
                        // imported and only an info message is logged.
                        if (!(memVersion = mem.getString(StringDecryptor.decryptString(new byte[]{}, 131) + this.packageName, "")).equals(xmlVersion = name.substring(0, lastDotIndex))) {
                            byte[] data = ConfigManager.readFile(ConfigManager.this, xmlFile);
                            if (data != null) {
                                CRC32 crc32 = new CRC32();
                                crc32.update(data);
                                String hex = String.format(StringDecoder.decode(new byte[]{}, 174), new Object[]{crc32.getValue()});
                                // The file is rejected unless its version prefix equals the CRC32
                                // of its contents, formatted with a fixed pattern.
                                if (!xmlVersion.equals(hex)) {
                                    Log.e(ConfigManager.getTag(), StringDecryptor.decryptString(new byte[]{}, 58));
                                    return;
                                } else {
                                    Map map;
                                    // A null or empty map writes nothing, including the version,
                                    // so the same file is checked again by the next provider
                                    // instance.
                                    if ((map = ConfigManager.parseConfig(ConfigManager.this, data)) != null && map.size() > 0) {
                                        // The version and all entries go through one editor.
                                        // commit writes them synchronously together and reports
                                        // failure by returning false.
                                        SharedPreferences.Editor editor = mem.edit();
                                        editor.putString(StringDecoder.decode(new byte[]{}, 61) + this.packageName, hex);
                                        Iterator iterator = map.entrySet().iterator();

                                        while (iterator.hasNext()) {
                                            Map.Entry<String, String> set = (Map.Entry) iterator.next();
                                            editor.putString(set.getKey(), set.getValue());
                                        }

                                        if (!editor.commit()) {
                                            Log.e(ConfigManager.getTag(), StringDecoder.decode(new byte[]{}, 248));
                                            return;
                                        }
                                    }

                                    return;
                                }
                            }

                            // Reached only when the file could not be read and data is null.
                            Log.e(ConfigManager.getTag(), StringDecryptor.decryptString(new byte[]{}, 122));
                        } else {
                            Log.i(ConfigManager.getTag(), StringDecoder.decode(new byte[]{}, 194));
                        }
                    } catch (Exception e) {
                        // Parse errors and any other exceptions are logged here. loaded is already
                        // true, so this instance will not retry.
                        Log.e(ConfigManager.getTag(), StringDecryptor.decryptString(new byte[]{}, 187), e);
                    }
                }
            }
        }

    }
}
