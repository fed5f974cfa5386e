/*
 * Keeps downloaded content on disk in three size-bounded DiskCache stores, plus an LRU index that
 * maps hashed keys to paths of directories unpacked from zip streams. initCaches must run before
 * anything else: it opens each store under the app cache directory through openCache. Every put,
 * contains and read method first turns the caller's key into a hex digest with hashKey, so one key
 * reaches the same entry everywhere. Writes copy an InputStream into a DiskCache editor. Reads
 * open a Snapshot, decode or measure the entry with BitmapFactory, then close stream and snapshot
 * in a finally block. Failures mostly become false, null, -1, 1 or an empty string rather than
 * exceptions.
 */
package com.vivo.mobilead.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.vivo.mobilead.unified.base.callback.CacheCallback;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.ThreadUtils2;
import com.vivo.mobilead.util.CacheLoadTask;
import com.vivo.mobilead.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Instances come only through InstanceHolder, so all callers share the four stores and the index.
 */
public class ImageCache {

    private static final String TAG = StringDecoder.decode(new byte[]{}, 228);

    /**
     * Opened by initCaches with a cap of 20971520 bytes (20 × 1024 × 1024); the bitmap, size and
     * byte readers all read from this store.
     */
    private DiskCache primaryCache;
    /**
     * Opened with a cap of 10485760 bytes (10 MiB); written by putSecondary and probed by
     * containsSecondary and getSecondaryPath.
     */
    private DiskCache secondaryCache;
    private DiskCache tertiaryCache;
    /**
     * Maps a hashed key to the absolute path of an unpacked directory under cacheDir; it is null
     * until initCaches has run level 4.
     */
    private LruCache<String, String> memoryCache;
    private File cacheDir;

    /**
     * The constructor is private, so the only instance is the one InstanceHolder creates.
     */
    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Must be called once before the other methods. Until then the store fields are null, and
     * methods that check for a null store return their fallback value.
     */
    public void initCaches(Context context) {
        openCache(1, context, StringDecoder.decode(new byte[]{}, 53), 1, 1, 20971520L);
        openCache(2, context, StringDecryptor.decryptString(new byte[]{}, 96), 1, 1, 10485760L);
        openCache(3, context, StringDecryptor.decryptString(new byte[]{}, 7), 1, 1, 10485760L);
        // For level 4 the last argument is not a byte count. It becomes the LruCache capacity, and
        // since sizeOf is not overridden each entry counts as 1, so the index holds at most 50
        // paths.
        openCache(4, context, StringDecoder.decode(new byte[]{}, 80), 1, 1, 50L);
    }

    private void openCache(int level, Context context, String dirname, int appVersion, int valueCount, long maxSize) {
        // dirname is appended with no separator added, so any separator has to come from dirname
        // itself.
        String cacheDirPath = context.getCacheDir().getAbsolutePath() + dirname;
        File cacheDirFile = new File(cacheDirPath);
        // mkdir creates only the last path element. The second exists check skips opening a store
        // when creation failed, leaving that field null.
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdir();
        }

        if (cacheDirFile.exists()) {
            try {
                // The level picks which field receives the result; a level outside 1 to 4 creates
                // the directory and opens nothing.
                if (level == 1) {
                    primaryCache = DiskCache.open(cacheDirFile, appVersion, valueCount, maxSize);
                } else if (level == 2) {
                    secondaryCache = DiskCache.open(cacheDirFile, appVersion, valueCount, maxSize);
                } else if (level == 3) {
                    tertiaryCache = DiskCache.open(cacheDirFile, appVersion, valueCount, maxSize);
                } else if (level == 4) {
                    this.cacheDir = cacheDirFile;
                    memoryCache = new LruCache<String, String>((int) maxSize) {

                        @Override
                        public void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
                            LogUtil.debug(TAG, key + StringDecryptor.decryptString(new byte[]{}, 24) + oldValue + StringDecoder.decode(new byte[]{}, 63) + newValue);
                            if (evicted) {
                                ZipFileUtil.deleteAsync(oldValue);
                            }
                        }

                    };
                    // Seeds the index from directories already on disk, so unpacked content is
                    // found after a restart. Names are used as keys, which matches the hashKey
                    // names saveToDirectory creates; past 50 entries each further put evicts the
                    // least recent one and deletes it.
                    File[] files = cacheDirFile.listFiles();
                    for (File file : files) {
                        memoryCache.put(file.getName(), file.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 196) + e.getMessage());
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 199) + e.getMessage());
            }
        }
    }

    /**
     * Answers at once with onResult(cacheUrl, null) when the key is empty or the primary store is
     * not open; otherwise it hands the key, asteriskPos and callback to a CacheLoadTask on the IO
     * pool.
     */
    public void requestAsync(String cacheUrl, int asteriskPos, CacheCallback callback) {

            if (TextUtils.isEmpty(cacheUrl) || primaryCache == null) {
                if (callback != null) {
                    callback.onResult(cacheUrl, null);
                }
                return;
            }
            ThreadUtils2.executeOnIoPool(new CacheLoadTask(cacheUrl, asteriskPos, callback));

    }

    public void requestAsyncChecked(String cacheUrl, int asteriskPos, CacheCallback callback) {
        // Because the callback test is part of the condition, a null callback sends even an empty
        // key or an unopened store down the task path.
        if ((TextUtils.isEmpty(cacheUrl) || primaryCache == null) && callback != null) {
            callback.onResult(cacheUrl, null);
        } else {
            ThreadUtils2.executeOnIoPool(new CacheLoadTask(cacheUrl, asteriskPos, callback));
        }
    }

    /**
     * putPrimary, putSecondary and putTertiary differ only in the target store; each returns
     * writeToCache's result.
     */
    public boolean putPrimary(String cacheId, InputStream inputStream) {
        return writeToCache(primaryCache, cacheId, inputStream);
    }

    public boolean putSecondary(String cacheId, InputStream inputStream) {
        return writeToCache(secondaryCache, cacheId, inputStream);
    }

    public boolean putTertiary(String cacheId, InputStream inputStream) {
        return writeToCache(tertiaryCache, cacheId, inputStream);
    }

    /**
     * Unpacks a zip stream into cacheDir/<hash> and records the path. A key already in the index
     * returns true without reading the stream, and any exception gives false with no log.
     */
    public boolean saveToDirectory(String assetId, InputStream inputStream) {
        try {
            String cacheKey = hashKey(assetId);
            String cachedPath = memoryCache.get(cacheKey);
            if (!TextUtils.isEmpty(cachedPath)) {
                return true;
            }
            String targetDir = cacheDir.getAbsolutePath() + File.separator + cacheKey;
            // The index is updated only after extraction reports success, so a failed extraction
            // adds no entry for getFilePath to return.
            if (ZipFileUtil.extractZip(targetDir, inputStream)) {
                memoryCache.put(cacheKey, targetDir);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Copies the whole stream into value 0 of the hashed entry, commits it and flushes the store.
     * It returns true only after commit succeeds. When edit returns null nothing is written and
     * the result is false, but the store is still flushed.
     */
    public boolean writeToCache(DiskCache cache, String cacheId, InputStream inputStream) {
        if (cache == null) {
            LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 44));
            return false;
        } else {
            String hashedId = hashKey(cacheId);

            boolean success = false;
            DiskCache.Editor editor = null;
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                editor = cache.edit(hashedId);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);
                    bufferedInputStream = new BufferedInputStream(inputStream, 8192);

                    int byteValue;
                    // Single-byte reads and writes go through 8192-byte buffers, so the underlying
                    // streams see block-sized transfers rather than one call per byte.
                    while ((byteValue = bufferedInputStream.read()) != -1) {
                        bufferedOutputStream.write(byteValue);
                    }
                    bufferedOutputStream.flush();
                    editor.commit();
                    success = true;
                }
                cache.flush();
            } catch (IOException e1) {
                LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 24) + e1.getMessage());
                // On an IOException the open edit is aborted; an abort failure is only logged, and
                // the method still returns false.
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (Exception e2) {
                        LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 137) + e1.getMessage());
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 208) + e.getMessage());
            } finally {
                try {
                    // Both buffered wrappers are passed to IoUtils.closeQuietly, and in Java
                    // closing a BufferedInputStream also closes the stream it wraps, here the
                    // caller's stream.
                    IoUtils.closeQuietly(bufferedOutputStream);
                    IoUtils.closeQuietly(bufferedInputStream);
                } catch (Exception e) {
                    LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 83) + e.getMessage());
                }
            }

            return success;
        }
    }

    public boolean containsPrimary(String contentId) {
        return existsIn(primaryCache, contentId);
    }

    public boolean containsSecondary(String contentId) {
        return existsIn(secondaryCache, contentId);
    }

    public boolean containsTertiary(String contentId) {
        return existsIn(tertiaryCache, contentId);
    }

    /**
     * Reports whether get returns a snapshot for the hashed key. The snapshot is closed at once
     * because only its presence matters. An empty key, a null store, an empty hash or any
     * exception gives false.
     */
    public boolean existsIn(DiskCache cache, String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            return false;
        } else if (cache == null) {
            LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 195));
            return false;
        } else {
            try {
                String hashedContentUrl = hashKey(contentUrl);
                if (TextUtils.isEmpty(hashedContentUrl)) {
                    return false;
                }
                DiskCache.Snapshot snapshot = cache.get(hashedContentUrl);
                if (snapshot != null) {
                    if (snapshot != null) {

                        try {
                            snapshot.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 82) + ex.getMessage());
                        }
                    }
                    return true;
                } else {
                    if (snapshot != null) {
                        try {
                            snapshot.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 65) + ex.getMessage());
                        }
                    }
                    return false;
                }
            } catch (IOException e) {
                LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 47) + e.getMessage());
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 225) + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Reads all of value 0 from the primary store into one array. An entry that cannot be opened
     * ends in the catch, which logs and returns null.
     */
    public byte[] readBytes(String contentId) {
        DiskCache.Snapshot snapshot = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] byteArray = null;
        try {
            String hashedContentId = hashKey(contentId);
            snapshot = primaryCache.get(hashedContentId);
            inputStream = snapshot.getInputStream(0);
            if (inputStream != null) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // The buffer is sized to the entry length, so one read usually fills it, and the
                // loop stops on the first read that returns 0 or less. A zero-length entry gives
                // maxSize 0, read(bytes, 0, 0) returns 0, and the result is an empty array.
                int maxSize = (int) snapshot.getLength(0);
                byte[] bytes = new byte[maxSize];
                inputStream.mark(maxSize);
                while (true) {
                    int readCount = inputStream.read(bytes, 0, maxSize);
                    if (readCount <= 0) {
                        break;
                    }
                    byteArrayOutputStream.write(bytes, 0, readCount);
                }
                byteArrayOutputStream.flush();
                byteArray = byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 116) + e.getMessage());
        } finally {
            // The snapshot is released before the streams are closed, on success and failure
            // alike.
            DiskCache.release(snapshot);
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception ex) {
                    LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 80) + ex.getMessage());
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 93) + ex.getMessage());
                }
            }
        }
        return byteArray;
    }

    /**
     * Fully decodes value 0 of the primary entry. It returns null for an empty id, an unopened
     * store, a missing entry, or data BitmapFactory cannot decode.
     */
    public Bitmap getBitmap(String contentId) {
        DiskCache.Snapshot snapshot = null;
        InputStream inputStream = null;
        Bitmap decodedBitmap = null;

        if (TextUtils.isEmpty(contentId)) {
            return null;
        } else if (primaryCache == null) {
            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 80));
            return null;
        } else {
            try {
                try {
                    String hashedContentId = hashKey(contentId);
                    snapshot = primaryCache.get(hashedContentId);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    }
                } finally {
                    // The stream is closed before its snapshot. Each close has its own try, so a
                    // failure closing the stream still lets the snapshot close.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 82) + ex.getMessage());
                        }
                    }
                    if (snapshot != null) {
                        try {
                            snapshot.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 53) + ex.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 219) + e.getMessage());
            }
            return decodedBitmap;
        }
    }

    /**
     * Decodes with inSampleSize when sampleSizeFactor is above 1; for example 2 yields roughly
     * half the width and height, and a quarter of the pixels. A factor of 1, 0 or below gives the
     * same full decode as getBitmap.
     */
    public Bitmap getSampledBitmap(String contentId, int sampleSizeFactor) {
        DiskCache.Snapshot snapshot = null;
        InputStream inputStream = null;
        Bitmap decodedBitmap = null;

        if (TextUtils.isEmpty(contentId)) {
            return null;
        } else if (primaryCache == null) {
            LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 11));
            return null;
        } else {

            try {
                try {
                    String hashedContentId = hashKey(contentId);
                    snapshot = primaryCache.get(hashedContentId);
                    if (snapshot != null) {
                        if (sampleSizeFactor > 1) {
                            inputStream = snapshot.getInputStream(0);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = sampleSizeFactor;
                            decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        } else {
                            inputStream = snapshot.getInputStream(0);
                            decodedBitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 176) + ex.getMessage());
                        }
                    }
                    if (snapshot != null) {
                        try {
                            snapshot.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 201) + ex.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 184) + e.getMessage());
            }
            return decodedBitmap;
        }
    }

    /**
     * Returns the indexed directory path for the key. If the index has none, it checks
     * cacheDir/<hash> on disk and re-registers a path it finds there. It returns an empty string
     * when neither has it.
     */
    public String getFilePath(String contentId) {
        String fileName = hashKey(contentId);
        String filePath = memoryCache.get(fileName);
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        filePath = cacheDir.getAbsolutePath() + File.separator + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            String path = file.getAbsolutePath();
            memoryCache.put(fileName, path);
            return path;
        }
        return "";
    }

    /**
     * Returns the file backing value 0 of the hashed primary entry, or null if the lookup throws.
     */
    public File getFile(String contentId) {
        try {
            String hashedContentId = hashKey(contentId);
            return primaryCache.getEntryFile(hashedContentId, 0);
        } catch (Exception e) {
            LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 115) + e.getMessage());
            return null;
        } finally {
            DiskCache.release(null);
        }
    }

    /**
     * Hashes the key with MessageDigest, using the algorithm named by the decoded string, and
     * hex-encodes the digest. An empty key gives an empty string, which callers such as existsIn
     * treat as no entry. If the digest fails, the decimal String.hashCode is used instead, which
     * can be negative, for example "-12345".
     */
    public String hashKey(String targetKey) {
        if (TextUtils.isEmpty(targetKey)) {
            return "";
        }
        String hashedKey;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 157));
            // getBytes uses the platform default charset, so the same text hashes the same only
            // while that charset stays the same.
            messageDigest.update(targetKey.getBytes());
            hashedKey = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException nse) {
            hashedKey = String.valueOf(targetKey.hashCode());
        } catch (Exception e) {
            hashedKey = String.valueOf(targetKey.hashCode());
        }
        return hashedKey;
    }

    /**
     * Turns each byte into exactly two lowercase hex digits, so the result is twice the digest
     * length.
     */
    private String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before conversion,
            // giving "ff" instead of a sign-extended value.
            int value = data[i] & 0xFF;
            String hex = Integer.toHexString(value);
            // toHexString drops leading zeros, so byte 10 gives "a" and is padded to "0a" to keep
            // every byte two characters wide.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Reads only the image header, with inJustDecodeBounds, so no pixel memory is allocated, and
     * returns {width, height}. It returns null for an empty key, an unopened store, a missing
     * entry or an exception.
     */
    public int[] getImageSize(String imageUrl) {

        int[] dimensions = null;


        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        } else if (primaryCache == null) {
            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 80));
            return null;
        } else {
            DiskCache.Snapshot snapshot = null;
            InputStream inputStream = null;

            try {
                try {
                    String cacheKey = hashKey(imageUrl);
                    snapshot = primaryCache.get(cacheKey);
                    if (snapshot == null) {
                        // Returning inside the try still runs the finally block, which sees null
                        // stream and snapshot and closes nothing.
                        return null;
                    }
                    inputStream = snapshot.getInputStream(0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);


                    // If the header cannot be decoded, BitmapFactory leaves outWidth and outHeight
                    // at -1, so the array can hold {-1, -1} rather than null.
                    dimensions = new int[]{options.outWidth, options.outHeight};


                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 205) + ex.getMessage());
                        }
                    }
                    if (snapshot != null) {
                        try {
                            snapshot.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 162) + ex.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 173) + e.getMessage());
            }
            return dimensions;
        }
    }

    /**
     * Reports available() on a freshly opened stream for value 0 as the entry size. This is the
     * byte count only if that stream reports its remaining length; -1 covers an empty key, an
     * unopened store, a missing entry, a null stream or an exception.
     */
    public int getCachedSize(String string) {
        int result = -1;
        if (TextUtils.isEmpty(string)) {
            return -1;
        } else {
            DiskCache.Snapshot snapshot = null;
            InputStream is = null;
            try {
                if (primaryCache == null) {

                    return -1;
                }
                snapshot = primaryCache.get(hashKey(string));
                if (snapshot == null) {
                    return -1;
                }
                is = snapshot.getInputStream(0);
                if (is == null) {
                    return -1;
                }
                result = is.available();

            } catch (Exception e) {
                LogUtil.error(TAG, StringDecryptor.decryptString(new byte[]{}, 54) + e.getMessage());
            } finally {
                try {
                    // Stream and snapshot are closed together, whichever return path was taken
                    // inside the try.
                    IoUtils.closeQuietly(is, snapshot);
                } catch (Exception e) {
                    LogUtil.error(TAG, StringDecryptor.decryptString(new byte[]{}, 75) + e.getMessage());
                }
            }
            return result;
        }
    }

    /**
     * Works out a downscale factor from the stored image's header and the target size, and returns
     * 1 whenever no reduction applies.
     */
    public int getSampleSize(String imagePath, float targetWidth, float targetHeight) {
        if (TextUtils.isEmpty(imagePath) || (targetWidth == 0.0F && targetHeight == 0.0F)) {
            return 1;
        } else if (primaryCache == null) {
            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 82));
            return 1;
        } else {
            DiskCache.Snapshot snapshot = null;
            InputStream inputStream = null;

            try {
                try {
                    String contentId = hashKey(imagePath);
                    snapshot = primaryCache.get(contentId);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(inputStream, null, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // Each axis divides image size by target size and floors it. For a
                        // 1080×1920 image and a 270×480 target, both give 4, so 4 is returned. A
                        // target axis of 0 yields factor 1, so whenever one target dimension is 0
                        // the minimum is at most 1 and the method returns 1.
                        int widthSampleFactor = targetWidth == 0.0F ? 1 : (int) Math.floor((double) ((float) width / targetWidth));
                        int heightSampleFactor = targetHeight == 0.0F ? 1 : (int) Math.floor((double) ((float) height / targetHeight));
                        // Taking the smaller factor keeps both decoded dimensions at or above the
                        // target. For 1080×1920 against 500×500, the factors are 2 and 3, so 2 is
                        // chosen.
                        int sampleInit = Math.min(widthSampleFactor, heightSampleFactor);
                        // Only a real downscale is reported; anything else falls back to 1
                        if (sampleInit > 1) {
                            return sampleInit;
                        }
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 133) + ex.getMessage());
                        }
                    }
                    if (snapshot != null) {
                        try {
                            snapshot.close();
                        } catch (Exception ex) {
                            LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 208) + ex.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 64) + e.getMessage());
            }
            // Reached when the entry is missing, the factor is 1 or less, or an exception was
            // logged.
            return 1;
        }
    }

    /**
     * The nested holder class is initialised by the JVM on first use of get, which creates the
     * single instance once without explicit locking.
     */
    public static class InstanceHolder {

        private static final ImageCache instance = new ImageCache();

        public static ImageCache get() {
            return instance;
        }
    }

    /**
     * Returns a new list of the keys absent from the primary store, in input order and with
     * duplicates kept; the input list is not changed. A null or empty input gives null, not an
     * empty list.
     */
    public ArrayList<String> filterNotCached(ArrayList<String> imageUrls) {
        if (imageUrls != null && !imageUrls.isEmpty()) {
            ArrayList<String> notCached = new ArrayList<>();
            Iterator<String> iterator = imageUrls.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                if (!containsPrimary(item)) {
                    notCached.add(item);
                }
            }
            return notCached;
        }
        return null;
    }

    /**
     * Returns a path only when the secondary store has the key; otherwise it returns an empty
     * string. The path is assembled from the cache directory, fixed decoded segments, the hashed
     * key and a decoded suffix rather than looked up. It points at the stored file only if those
     * segments match how that store names its directory and files.
     */
    public String getSecondaryPath(Context context, String id) {
        if (containsSecondary(id)) {
            try {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(context.getCacheDir().getAbsolutePath());
                pathBuilder.append(StringDecryptor.decryptString(new byte[]{}, 154));
                pathBuilder.append(StringDecryptor.decryptString(new byte[]{}, 90));
                pathBuilder.append(hashKey(id));
                pathBuilder.append(StringDecoder.decode(new byte[]{}, 181));
                return pathBuilder.toString();
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecoder.decode(new byte[]{}, 131) + e.getMessage());
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Works the same way as getSecondaryPath, but checks the tertiary store and uses its own fixed
     * segments, so the two paths differ only in those segments.
     */
    public String getTertiaryPath(Context context, String id) {
        if (containsTertiary(id)) {
            try {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(context.getCacheDir().getAbsolutePath());
                pathBuilder.append(StringDecryptor.decryptString(new byte[]{}, 127));
                pathBuilder.append(StringDecryptor.decryptString(new byte[]{}, 237));
                pathBuilder.append(hashKey(id));
                pathBuilder.append(StringDecoder.decode(new byte[]{}, 159));
                return pathBuilder.toString();
            } catch (Exception e) {
                LogUtil.debug(TAG, StringDecryptor.decryptString(new byte[]{}, 22) + e.getMessage());
                return "";
            }
        } else {
            return "";
        }
    }
}
