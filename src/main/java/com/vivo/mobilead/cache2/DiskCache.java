package com.vivo.mobilead.cache2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded cache of files in one directory: each entry is a key with {@code valueCount} values, value i in
 * the file "key.i". An edit writes to "key.i.tmp" and shows only once committed. When the directory grows past
 * its size, the least recently used entry files go first.
 */
public final class DiskCache {

    private static final String TEMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("no cache directory " + directory);
        }
        return new DiskCache(directory, valueCount, maxSize);
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** An editor for the entry, or null while another edit of it is open. */
    public synchronized Editor edit(String key) {
        File temp = new File(directory, key + ".0" + TEMP);
        if (temp.exists() || !editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    /** The entry's values, or null when it has none committed. */
    public synchronized Snapshot get(String key) throws IOException {
        InputStream[] streams = new InputStream[valueCount];
        long[] lengths = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            if (!file.isFile()) {
                closeAll(streams);
                return null;
            }
            try {
                streams[i] = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                closeAll(streams);
                return null;
            }
            lengths[i] = file.length();
            file.setLastModified(System.currentTimeMillis());
        }
        return new Snapshot(streams, lengths);
    }

    /** The file of the entry's value, or null when it has none. */
    public File getEntryFile(String key, int index) {
        File file = valueFile(key, index);
        return file.isFile() ? file : null;
    }

    /** Trims the directory to its size. */
    public synchronized void flush() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.isFile() ? file.length() : 0;
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            if (file.isFile() && !file.getName().endsWith(TEMP)) {
                size -= file.length();
                file.delete();
            }
        }
    }

    public static void release(Snapshot snapshot) {
        if (snapshot != null) {
            snapshot.close();
        }
    }

    private static void closeAll(Closeable[] closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Writes an entry's values; they show once committed. */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(new File(directory, key + "." + index + TEMP));
        }

        public void commit() throws IOException {
            synchronized (DiskCache.this) {
                editing.remove(key);
                for (int i = 0; i < valueCount; i++) {
                    File temp = new File(directory, key + "." + i + TEMP);
                    if (temp.exists() && !temp.renameTo(valueFile(key, i))) {
                        throw new IOException("can't commit " + temp);
                    }
                }
            }
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                new File(directory, key + "." + i + TEMP).delete();
            }
            synchronized (DiskCache.this) {
                editing.remove(key);
            }
        }
    }

    /** An entry's values as read when it was got. */
    public static final class Snapshot implements Closeable {
        private final InputStream[] streams;
        private final long[] lengths;

        private Snapshot(InputStream[] streams, long[] lengths) {
            this.streams = streams;
            this.lengths = lengths;
        }

        public InputStream getInputStream(int index) {
            return streams[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }

        @Override
        public void close() {
            closeAll(streams);
        }
    }
}
