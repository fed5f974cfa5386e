/*
 * Keeps one process-wide set of device-ID sources and reads or writes a single ID through them.
 * init builds each source, some from private SharedPreferences and some from files under external
 * storage, and getAnyId, getHashedId and getFileId read them back. saveAll writes a new ID to two
 * of the sources, and fillInfo copies every source's value plus the fallback ID into a listener.
 * Each source guards its own reads and writes with its own fair read-write lock, so callers on
 * different threads never see a half-written value from the same source. The sources swallow their
 * exceptions and report failure as an empty or null string.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.dfp.SMSDK;
import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.antifraud.util.Codec;
import com.vivo.mobilead.antifraud.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceIdManager2 {

    /**
     * Created lazily by getInstance; the sources below stay null until init runs.
     */
    private static DeviceIdManager2 instance;
    private static String emptyValue = "";

    /**
     * Each source is assigned only by init; a source whose constructor throws, and every one after
     * it in init, keeps its earlier value (null on first use).
     */
    private IdSource hashedSource;
    private IdSource fileSource;
    private IdSource secondarySource;
    private IdSource fileListSource;
    private IdSource packageSource;
    private IdSource pathsSource;

    private DeviceIdManager2() {
    }

    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static DeviceIdManager2 getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager2.class) {
                if (instance == null) {
                    instance = new DeviceIdManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Tries the sources in list order and returns the first non-empty ID; a source that throws is
     * skipped like an empty one, and "" is returned when none has a value or the list is empty.
     */
    private static String firstNonEmpty(List<IdSource> sources) {
        for (IdSource source : sources) {
            try {
                String id = source.getId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            } catch (Throwable e) {
            }
        }
        return "";
    }

    /**
     * Needs a successful init first, since every source field is dereferenced without a null
     * check. Individual values may be null or "", as IdSourceBase.getId can pass through a null
     * from readValue.
     */
    public final void fillInfo(AppIdListener deviceInfo) {
        deviceInfo.setHashedId(hashedSource.getId());
        deviceInfo.setFileId(fileSource.getId());
        deviceInfo.setSecondaryId(secondarySource.getId());
        deviceInfo.setFileListId(fileListSource.getId());
        deviceInfo.setPackageId(packageSource.getId());
        deviceInfo.setPathsId(pathsSource.getId());
        String anyId = getAnyId();
        deviceInfo.setAnyId(anyId);
    }

    /**
     * Only the hashed prefs source and the storage-file source are written; the other sources are
     * read-only from this class. Empty IDs are dropped later in IdSourceBase.saveId.
     */
    public final void saveAll(String id) {
        if (hashedSource != null) {
            hashedSource.saveId(id);
        }

        if (fileSource != null) {
            fileSource.saveId(id);
        }
    }

    /**
     * The id argument seeds both the appid digest of HashedPackageIdSource and the content prefix
     * of StorageFileIdSource. pkgName names the files on external storage, so the same package
     * name must be passed on every run to find earlier files.
     */
    public final synchronized void init(String pkgName, String id) {
        try {
            hashedSource = new HashedPackageIdSource(id);
            fileSource = new StorageFileIdSource(id, pkgName);
            secondarySource = new SecondaryPrefsIdSource();
            fileListSource = new FileListIdSource();
            packageSource = new PackageIdSource();
            pathsSource = new ExternalPathsIdSource(pkgName);
        } catch (Exception e) {

        }
    }

    /**
     * Returns "" before init; otherwise whatever the file source reads, which may be null.
     */
    public final synchronized String getFileId() {
        if (fileSource == null) {
            return "";
        }
        return fileSource.getId();
    }

    /**
     * Fallback order is hashed prefs, then package-digest prefs, then the secondary prefs. For
     * example, if the hashed source holds "" and the package source holds a value, that value is
     * returned and the secondary source is never read.
     */
    public final synchronized String getAnyId() {
        List<IdSource> sources = new ArrayList<>();
        if (hashedSource != null) {
            sources.add(hashedSource);
        }
        if (packageSource != null) {
            sources.add(packageSource);
        }
        if (secondarySource != null) {
            sources.add(secondarySource);
        }

        for (IdSource source : sources) {
            String id = source.getId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }

        return "";
    }

    public final synchronized String getHashedId() {
        if (hashedSource == null) {
            return "";
        }
        return hashedSource.getId();
    }

    /**
     * ID 提供源接口
     */
    public interface IdSource {

        /**
         * 读取ID
         *
         * @return ID 字符串
         */
        String getId();

        /**
         * 保存ID
         *
         * @param id ID 字符串
         */
        void saveId(String id);

    }

    /**
     * ID 提供源基类，读写使用读写锁
     */
    public abstract static class IdSourceBase implements IdSource {

        /**
         * Fair mode hands the lock out in arrival order, so a waiting writer is not starved by a
         * stream of readers.
         */
        private ReadWriteLock lock;

        private IdSourceBase() {
            lock = new ReentrantReadWriteLock(true);
        }

        /**
         * 实现读值
         *
         * @return 值字符串
         */
        public abstract String readValue();

        /**
         * 实现保存值
         *
         * @param value 值字符串
         */
        public abstract void storeValue(String value);

        @Override
        public final String getId() {
            try {
                // Waits at most 50 ms for the read lock. A timeout, an interrupt or an exception
                // from readValue all end in "", so a slow writer makes readers see no ID rather
                // than block.
                if (lock.readLock().tryLock(50, TimeUnit.MILLISECONDS)) {
                    try {
                        return readValue();
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            } catch (Exception e) {

            }
            return "";
        }

        @Override
        public void saveId(String id) {
            // Null and empty IDs are ignored, so a stored ID is never overwritten with nothing.
            if (TextUtils.isEmpty(id)) {
                return;
            }
            // Unlike reads, the write lock is waited for without a time limit, and failures in
            // storeValue are swallowed.
            try {
                // 备注：获取写锁
                lock.writeLock().lock();
                // 备注：执行写逻辑
                storeValue(id);
            } catch (Exception e) {

            } finally {
                // 备注：解锁
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * 本地属性ID提供源
     */
    public abstract static class PrefsIdSource extends IdSourceBase {

        private PrefsIdSource() {
        }

        /**
         * Uses the context held in AppContextHolder; returns null before that context is set,
         * which readValue and storeValue treat as "no storage".
         */
        private static SharedPreferences getPrefs(String prefsName) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        /**
         * 实现提供本地属性文件的名字
         *
         * @return 本地属性文件名字
         */
        public abstract String getPrefsName();

        /**
         * 实现提供本地属性文件的 key
         *
         * @return 本地属性文件 key
         */
        public abstract String getKey();

        /**
         * Returns null when the name, key or context is missing, "" when the key is absent or
         * reading throws, and the stored string otherwise.
         */
        @Override
        public String readValue() {
            try {
                String prefsName = getPrefsName();
                String key = getKey();
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
                    return null;
                }
                SharedPreferences prefs = getPrefs(prefsName);
                if (prefs == null) {
                    return null;
                }
                String id = prefs.getString(key, "");
                return id;
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * apply() commits to memory at once and writes to disk in the background, so a read right
         * after a store sees the new value.
         */
        @Override
        public final void storeValue(String value) {
            try {
                String prefsName = getPrefsName();
                String key = getKey();
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
                    return;
                }
                SharedPreferences prefs = getPrefs(prefsName);
                if (prefs == null) {
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.apply();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 本地文件ID提供源
     */
    public abstract static class FileIdSource extends IdSourceBase {

        private FileIdSource() {
        }

        private static String getExternalRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        /**
         * 子类实现提供文件名列表，只提供相对于外部存储根目录的路径
         *
         * @return 文件名字字符串列表
         */
        public abstract List<String> getPaths();

        /**
         * Returns null when the Codec gate is off or there are no paths, and "" when this source
         * is blocked by the SDK option or no listed file exists. Otherwise it returns the content
         * of the first existing file in list order; a file that fails to read is skipped and the
         * next one tried.
         */
        @Override
        public String readValue() {
            String result = "";
            try {
                if (!Codec.isEnabled(StringDecryptor.decryptString(new byte[]{72, 88, 77, 88, 90, 81, 112, 106, 66, 121, 108, 90, 80, 69, 52, 106, 83, 106, 108, 75, 73, 48, 119, 105, 68, 70, 52, 98, 87, 104, 53, 66, 66, 70, 119, 73, 84, 82, 57, 82, 69, 70, 119, 68, 85, 65, 82, 76, 71, 86, 103, 102, 87, 103, 61, 61, 10}, 124))) {
                    return null;
                }
                Set<String> blockedSources = VivoAntiFraud.option.getBlockedSources();
                if (blockedSources != null) {
                    boolean contains = blockedSources.contains(StringUtils.decode(StringDecoder.decode(new byte[]{}, 180)));
                    if (contains) {
                        return "";
                    }
                }

                List<String> files = getPaths();
                if (files != null && files.size() != 0) {
                    String root = getExternalRoot();
                    for (String file : files) {
                        File f = new File(root + File.separator + file);
                        try {
                            if (!f.exists()) {
                                continue;
                            }
                            return Codec.readFile(f);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    result = null;
                }
            } catch (Exception e) {
            }

            return result;
        }

        /**
         * The same gate and block-list checks as readValue run first, and any failure there aborts
         * the whole store.
         */
        @Override
        public final void storeValue(String value) {
            List<String> files;
            String root;
            try {
                if (!Codec.isEnabled(StringDecoder.decode(new byte[]{}, 216))) {
                    return;
                }
                Set<String> blockedSources = VivoAntiFraud.option.getBlockedSources();
                if (blockedSources != null) {
                    boolean contains = blockedSources.contains(StringUtils.decode(StringDecoder.decode(new byte[]{}, 127)));
                    if (contains) {
                        return;
                    }
                }

                files = getPaths();
                if (files == null || files.size() == 0) {
                    return;
                }

                root = getExternalRoot();
            } catch (Exception e) {
                return;
            }

            // Every missing path gets a copy of the value, not just the first, so a later read
            // finds the ID in whichever location survives.
            for (String file : files) {
                File f = new File(root + File.separator + file);
                try {
                    // 备注：已存在的文件不再写入
                    if (f.exists()) {
                        continue;
                    }
                    File parent = f.getParentFile();
                    parent.mkdirs();
                    // 备注：先写入临时文件，再重命名为目标文件
                    String path = f.getPath() + StringDecryptor.decryptString(new byte[]{}, 153);
                    File temp = new File(path);
                    if (!StringUtils.isEmpty(value)) {
                        FileWriter writer = null;
                        try {
                            writer = new FileWriter(temp);
                            writer.write(value);
                        } finally {
                            if (writer != null) {
                                writer.close();
                            }
                        }
                    } else {
                        // An empty value is turned into an exception that the catch below absorbs,
                        // leaving this path unwritten.
                        throw new IOException(StringDecryptor.decryptString(new byte[]{87, 122, 74, 101, 79, 120, 116, 48, 66, 105, 90, 69, 80, 85, 107, 115, 88, 51, 56, 97, 100, 119, 100, 122, 67, 103, 61, 61, 10}, 61));
                    }
                    temp.renameTo(f);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * SharedPreferences 名与 key 均由包名摘要得出的ID提供源
     */
    public static final class PackageIdSource extends PrefsIdSource {

        /**
         * Appended to the package name before hashing, so the prefs name differs from a plain
         * digest of the package.
         */
        private static final String suffix;

        static {
            suffix = StringUtils.decode(StringDecryptor.decryptString(new byte[]{}, 66));
        }

        private PackageIdSource() {
        }

        /**
         * The same digest serves as file name and key; it is null before the application context
         * is set, which makes reads return null and stores do nothing.
         */
        @Override
        public final String getPrefsName() {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }
            return Codec.digest(context.getPackageName() + suffix);
        }

        @Override
        public final String getKey() {
            return getPrefsName();
        }

        /**
         * The stored value is written as given by storeValue but passed through SMSDK.xx6, with
         * the prefs name as second argument, when read; an empty stored value short-circuits to ""
         * without that call.
         */
        @Override
        public final String readValue() {
            String id = super.readValue();
            if (TextUtils.isEmpty(id)) {
                return "";
            }
            return SMSDK.xx6(id, getPrefsName());
        }

    }

    /**
     * 辅助 SharedPreferences ID提供源
     */
    public static final class SecondaryPrefsIdSource extends PrefsIdSource {

        private SecondaryPrefsIdSource() {
        }

        @Override
        public final String getPrefsName() {
            // Fixed name and key, not tied to the package, so the value lives in the same prefs
            // file whatever package name init receives.
            return StringUtils.decode(StringDecryptor.decryptString(new byte[]{}, 141));
        }

        @Override
        public final String getKey() {
            return StringUtils.decode(StringDecoder.decode(new byte[]{}, 252));
        }

    }

    /**
     * 固定 SharedPreferences 名与 key 的ID提供源
     */
    public static final class PropsIdSource extends PrefsIdSource {
        @Override
        public final String getPrefsName() {
            return prefsName;
        }

        @Override
        public final String getKey() {
            return prefsKey;
        }

        /**
         * Both are decoded once when the class loads and then shared by every instance.
         */
        private static final String prefsName;
        private static final String prefsKey;

        static {
            prefsName = StringUtils.decode(StringDecoder.decode(new byte[]{}, 29));
            prefsKey = StringUtils.decode(StringDecoder.decode(new byte[]{}, 93));
        }

    }

    /**
     * 外部存储指定目录列表文件ID提供源
     */
    public static final class ExternalPathsIdSource extends FileIdSource {

        private static final String fileSuffix;

        /**
         * The per-package file name, kept so readValue can pass it to SMSDK.xx6.
         */
        private String fileName;
        private List<String> paths;

        private static final String[] dirs;

        static {
            fileSuffix = StringUtils.decode(StringDecoder.decode(new byte[]{}, 117));
            // The first entry is "", so the first path is just the separator plus the file name;
            // java.io.File collapses the doubled separator, and that file sits directly in the
            // external storage root.
            dirs = new String[]{"",
                    StringUtils.decode(StringDecryptor.decryptString(new byte[]{}, 55)),
                    StringUtils.decode(StringDecoder.decode(new byte[]{}, 192)),
                    StringUtils.decode(StringDecryptor.decryptString(new byte[]{}, 73)),
                    StringUtils.decode(StringDecoder.decode(new byte[]{}, 222))};
        }

        /**
         * Builds one relative path per entry of dirs, all with the same file name, in dirs order,
         * which is also the order readValue tries them.
         */
        public ExternalPathsIdSource(String pkgName) {
            fileName = fileSuffix + pkgName;

            paths = new ArrayList<>();
            for (String dir : dirs) {
                paths.add(dir + File.separator + fileName);
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }

        /**
         * As with PackageIdSource, file content is transformed on read with SMSDK.xx6, here keyed
         * by the file name, while writes store the raw value.
         */
        @Override
        public final String readValue() {
            String id = super.readValue();
            if (TextUtils.isEmpty(id)) {
                return "";
            }
            return SMSDK.xx6(id, fileName);
        }

    }

    /**
     * 以 appid 与包名的摘要作为 SharedPreferences 名与 key 的ID提供源
     */
    public static final class HashedPackageIdSource extends PrefsIdSource {

        private String hashedId;

        /**
         * The digest of appid, a decoded separator and the package name becomes both prefs name
         * and key. If the context is missing or hashing fails, hashedId stays null, so reads
         * return null and stores are skipped.
         */
        public HashedPackageIdSource(String appid) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return;
            }
            try {
                String suffix = StringDecryptor.decryptString(new byte[]{}, 76);
                String pkgName = context.getPackageName();
                String prefsName = appid + suffix + pkgName;
                this.hashedId = Codec.digest(prefsName);
            } catch (Exception e) {

            }
        }

        @Override
        public final String getPrefsName() {
            return hashedId;
        }

        @Override
        public final String getKey() {
            return hashedId;
        }
    }

    /**
     * 外部存储指定目录列表提供源
     */
    public static final class StorageFileIdSource extends FileIdSource {

        /**
         * The ID is prefixed with the baseDir value given to the constructor and a decoded
         * separator, then encoded by Codec.encode; an IOException from encoding drops the save
         * silently.
         */
        @Override
        public final void saveId(String id) {
            try {
                id = Codec.encode((this.baseDir + StringDecryptor.decryptString(new byte[]{}, 102) + id).getBytes());
                super.saveId(id);
            } catch (IOException e) {

            }
        }

        private List<String> paths;

        private static final String[] dirs = {};
        private static final String fileBase;
        /**
         * The id passed to init, used only as the prefix written by saveId.
         */
        private String baseDir;

        static {
            fileBase = StringUtils.decode(StringDecoder.decode(new byte[]{}, 227));
        }

        /**
         * Paths are built like ExternalPathsIdSource, one per entry of dirs with a shared file
         * name; with no entries, the FileIdSource reads return null and stores return early.
         */
        public StorageFileIdSource(String id, String pkgName) {
            this.baseDir = id;
            String fileName = fileBase + pkgName;
            paths = new ArrayList<>();
            for (int i = 0; i < dirs.length; i++) {
                paths.add(dirs[i] + File.separator + fileName);
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }

    }

    /**
     * 单一路径文件ID提供源
     */
    public static final class FileListIdSource extends FileIdSource {

        @Override
        public final List<String> getPaths() {
            return paths;
        }

        /**
         * Filled with a single relative path by the constructor, so reads and writes touch exactly
         * one file under the external storage root.
         */
        private List<String> paths = new ArrayList<>();

        private static final String fileName;

        static {
            fileName = StringUtils.decode(StringDecoder.decode(new byte[]{}, 239));
        }

        public FileListIdSource() {
            paths.add(fileName);
        }

    }

}
