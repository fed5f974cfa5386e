/*
 * Downloads images with OkHttp, keeps a recompressed or downsized copy of each in an app-private
 * directory, and hands decoded bitmaps to listeners on the UI thread. A request first checks
 * pathCache for a file that still decodes and, if one is found, decodes it off the main thread
 * through DiskLoadTask. Otherwise it joins the listener set already waiting for that URL in
 * pendingCallbacks, or it starts a network call and registers a new set. The network callback
 * either stores the raw bytes or stores a sample-decoded, recompressed bitmap, and writeToDisk
 * records the file path. notifyBitmap and notifyError drain the set for the URL on the UI thread
 * and remove the entry, so the next request for that URL starts over.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.util3.LogUtil;
import app.util3.UiThread;
import app.util3.HexDigests;
import app.task.TaskExecutor;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import gamesdk.core.framework.base.singleton.SingletonBase;

import org.jetbrains.annotations.NotNull;

public class BitmapLoader extends SingletonBase
{
    /**
     * Looks up the instance via SingletonBase.getInstance keyed by this class and casts the result
     * to BitmapLoader.
     */
    public static BitmapLoader getDefault()
    {
        return (BitmapLoader) getInstance(BitmapLoader.class);
    }

    @Deprecated
    public BitmapLoader()
    {
        new LruCache<String,String>(500);
    }

    /**
     * One client shared by every network fetch this loader starts.
     */
    public OkHttpClient httpClient=new OkHttpClient();

    /**
     * Maps a request URL to the absolute path of the file written for it. Entries appear only
     * after a successful write. Past 500 entries LruCache drops the least recently used mapping,
     * and the file itself stays on disk.
     */
    public LruCache<String,String> pathCache=new LruCache<>(500);

    /**
     * Maps a URL to the listeners waiting on its in-flight download. While a key is present, later
     * requests for that URL join instead of starting another call, and the notify methods remove
     * the key when they deliver results.
     */
    public ConcurrentHashMap<String,CopyOnWriteArraySet<ImageLoadListener>> pendingCallbacks =
            new ConcurrentHashMap<>();

    /**
     * Turns the pixel-budget factor into one BitmapFactory handles well: values up to 8 are
     * rounded up to a power of two (3 becomes 4, 7 becomes 8), and larger ones up to a multiple of
     * 8. For example, 4000x3000 with a 65536 budget gives 14, and (14+7)/8*8 = 16.
     */
    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        int subSampleSize=calculateInSampleSize(options,reqWidth,reqHeight);
        int result=subSampleSize;
        if(subSampleSize<=8){
            result=1;
            while (result<subSampleSize){
                result<<=1;
            }
        }else{
            result=(subSampleSize+7)/8*8;
        }

        return result;
    }

    /**
     * Reads outWidth and outHeight, so options must come from a bounds-only decode. Despite its
     * name, reqHeight acts as a pixel budget: the factor ceil(sqrt(width*height/reqHeight))
     * shrinks each side until the area fits. With reqWidth -1, its 128 only takes part in the
     * comparison, and the budget factor is returned either way. When both are -1 the result is 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final double height = options.outHeight;
        final double width = options.outWidth;

        // With 4000x3000 and budget 262144, 12,000,000/262144 ≈ 45.8, whose square root ≈ 6.8, so
        // the ceiling is 7, which calculatePowerOfTwoSampleSize raises to 8.
        final int heightSampleSize=reqHeight==-1?1:(int) Math.ceil(Math.sqrt((width*height)/reqHeight));

        final int widthSampleSize=reqWidth==-1?128:(int) Math.min(Math.floor(width/(double)reqWidth),Math.floor(height/reqWidth));

        int sampleSize;
        if(widthSampleSize<heightSampleSize){
            sampleSize=heightSampleSize;
        }else{
            if(reqHeight==-1&&reqWidth==-1){
                sampleSize=1;
            }else if(reqWidth==-1){
                sampleSize=heightSampleSize;
            }else{
                sampleSize=widthSampleSize;

            }
        }
        return sampleSize;
    }

    /**
     * Creates the directory when it is missing. When the directory exists but pathCache is empty,
     * as at the first write after the loader is created, every file in it is deleted, because no
     * mapping refers to those files and isCached could never find them.
     */
    public final void prepareDirectory(File dir){
        if(!dir.exists()) dir.mkdirs();
        else{
            if(pathCache.size()==0){
                File[] files=dir.listFiles();
                if(files!=null){
                    if(files.length>0){
                        for(File file :files){
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a compressed form of bitmap under url and returns the bitmap to show. Opaque bitmaps
     * are re-encoded as JPEG and returned unchanged. Bitmaps with alpha are tried as PNG and, only
     * when that exceeds 81920 bytes, downsampled and re-encoded, and then the smaller bitmap is
     * returned. An IOException from closing the stream is printed, and the current targetBitmap is
     * returned.
     */
    public final Bitmap compressBitmap(Context context,int quality, String url, Bitmap bitmap){
        Bitmap targetBitmap=bitmap;
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG holds no transparency, so only opaque bitmaps go through the lossy loop.
            if (!bitmap.hasAlpha()) {

                LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 107),
                        StringDecryptor.decryptString(new byte[]{}, 196));

                // The stream starts empty, so the first pass runs only through the quality == 90
                // clause, and callers in this class pass 90. Each pass re-encodes and lowers
                // quality by 5 until the output fits in 81920 bytes or quality reaches 5. Starting
                // from 90, the lowest quality tried is 10: after encoding at 10, quality becomes 5
                // and the loop ends.
                while ((baos.toByteArray().length > 81920 && quality > 5) || (quality == 90)) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 5;
                }

                //store now
                writeToDisk(context, url, baos.toByteArray());

                baos.close();
                // The JPEG output is written whatever its final size, and the caller keeps the
                // original full bitmap.
                return targetBitmap;
            }else{

                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 91),
                        StringDecoder.decode(new byte[]{}, 97));

                // PNG is lossless, so quality has no effect here. Only the pixel count can shrink
                // the file, and it is reduced below when this output is over 81920 bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG,quality,baos);
                if(baos.toByteArray().length<=81920){
                    //store now
                    writeToDisk(context, url, baos.toByteArray());

                    baos.close();
                    return targetBitmap;
                }
            }


            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 37),
                    StringDecryptor.decryptString(new byte[]{}, 154) + formatSize(baos.toByteArray().length));

            // Only oversize PNGs reach this point. With a 65536-pixel budget, a 1024x1024 image
            // gives ceil(sqrt(16)) = 4, so it is decoded at 256x256.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.decodeStream(bais, null, opts);
            opts.inSampleSize = calculatePowerOfTwoSampleSize(opts, -1, 65536);
            opts.inJustDecodeBounds = false;
            // RGB_565 uses half the memory of ARGB_8888 and has no alpha channel, so the reduced
            // bitmap loses its transparency.
            opts.inPreferredConfig=Bitmap.Config.RGB_565;

            // A fresh stream is needed because the bounds decode consumed the first one.
            bais = new ByteArrayInputStream(baos.toByteArray());
            targetBitmap = BitmapFactory.decodeStream(bais, null, opts);

            baos.reset();
            targetBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);

            //store here
            writeToDisk(context,url,baos.toByteArray());

            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }

    /**
     * A URL counts as cached only if its mapped file still decodes. This runs a full decode just
     * to answer, and a missing or unreadable file yields false, so the caller downloads again.
     */
    public final boolean isCached(String url){
        if(pathCache.get(url)!=null){
            if(BitmapFactory.decodeFile(pathCache.get(url))!=null) return true;
        }
        return false;
    }

    public void loadWithPriority(Context cxt, String url, int priority, ImageLoadListener imageLoadListener){
        fetchFromNetwork(cxt,url, imageLoadListener);
    }

    public void loadImage(Context cxt,String url, ImageLoadListener imageLoadListener){
        loadWithPriority(cxt,url,2,imageLoadListener);
    }

    /**
     * notifyBitmap, notifyError and DiskLoadTask invoke these on the UI thread. The exception is
     * onLoadFailed from loadFromDisk when no path is known, which runs on the caller's thread.
     */
    public interface ImageLoadListener{
        void onBitmapLoaded(String url,Bitmap bitmap);
        void onLoadFailed(String url,String msg);
    }

    /**
     * Removing the entry ends deduplication for url, so the next fetchFromNetwork call checks the
     * disk or starts a new download.
     */
    public final void removePending(String url){
        pendingCallbacks.remove(url);
    }

    /**
     * True when the decoded pattern matches anywhere in s, because find is used rather than a full
     * match.
     */
    public boolean needsEncoding(String s){
        if(Pattern.compile(StringDecoder.decode(new byte[]{}, 133)).matcher(s).find()){
            return true;
        }
        return false;
    }

    /**
     * Returns at once when nothing is pending for url. Otherwise, on the UI thread, a copy that
     * comes back null or throws becomes onLoadFailed for that listener only. After all listeners,
     * the source bitmap is recycled, so listeners must keep only what they were handed.
     */
    public final void notifyBitmap(final String url, final Bitmap bitmap){
        if(!pendingCallbacks.containsKey(url)) return;
        UiThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArraySet<ImageLoadListener> copyOnWriteArraySet=pendingCallbacks.get(url);
                if(copyOnWriteArraySet!=null&&copyOnWriteArraySet.size()>0){
                    for(ImageLoadListener imageLoadListener :copyOnWriteArraySet){

                        // each listener gets its own RGB_565 copy
                        try{
                            Bitmap copy=bitmap.copy(Bitmap.Config.RGB_565,true);
                            if(copy!=null) imageLoadListener.onBitmapLoaded(url,copy);
                            else imageLoadListener.onLoadFailed(url,StringDecoder.decode(new byte[]{}, 156));
                        }catch (Exception e){
                            imageLoadListener.onLoadFailed(url,StringDecryptor.decryptString(new byte[]{}, 40));
                        }

                    }
                    copyOnWriteArraySet.clear();

                    if(bitmap!=null&&!bitmap.isRecycled()) bitmap.recycle();
                }
                removePending(url);
            }
        });
    }

    /**
     * Writes into the private directory from getDir, naming the file by the MD5 hex of url, so the
     * same URL always overwrites the same fixed-length name. prepareDirectory runs before the
     * mapping is added, so the first write still clears leftovers. pathCache is updated only after
     * the write and close succeed. On IOException the error is logged and no mapping is added, so
     * isCached stays false for that URL.
     */
    public final void writeToDisk(Context context,String url,byte[] data) {
        String filePath= StringDecryptor.decryptString(new byte[]{}, 221);
        File file=context.getDir(filePath,Context.MODE_PRIVATE);

        prepareDirectory(file);

        try{
            String fileName=HexDigests.md5Hex(url);
            File imageBinFile=new File(file.getAbsolutePath(),fileName);

            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 26),
                    StringDecoder.decode(new byte[]{}, 136)+imageBinFile.getAbsolutePath());
            FileOutputStream fileOutputStream=new FileOutputStream(imageBinFile);
            fileOutputStream.write(data);

            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 129),
                    StringDecoder.decode(new byte[]{}, 235)+ formatSize(imageBinFile.length()));

            fileOutputStream.flush();
            fileOutputStream.close();
            pathCache.put(url,imageBinFile.getAbsolutePath());
        }catch (IOException ioException){
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 229),StringDecoder.decode(new byte[]{}, 245)+ioException.getMessage());
        }
    }

    /**
     * Decoding runs on the task executor through DiskLoadTask, which reports back on the UI
     * thread. With no known path, the listener fails immediately on the calling thread.
     */
    public final void loadFromDisk(final String url, final ImageLoadListener imageLoadListener){
        if(pathCache!=null&&pathCache.get(url)!=null){
            TaskExecutor.getInstance().executeCached(new DiskLoadTask(this,url,imageLoadListener));
        }else{
            imageLoadListener.onLoadFailed(url,StringDecryptor.decryptString(new byte[]{}, 42));
        }
    }

    public void fetchFromNetwork(final Context ctx, final String url, final ImageLoadListener imageLoadListener){

        // Because isCached fully decodes the file, a corrupt or deleted file falls through to the
        // network path rather than failing from disk.
        if(isCached(url)){
            //should load disk if cache impacted
            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 37),StringDecoder.decode(new byte[]{}, 196)+url);
            loadFromDisk(url,imageLoadListener);
        }else if(pendingCallbacks.containsKey(url)){
            //pending request

            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 147),StringDecryptor.decryptString(new byte[]{}, 128)+url);

            // A request for a URL already in flight only adds its listener, so one download serves
            // the whole set. Adding the same listener twice changes nothing, since the set ignores
            // duplicates.
            CopyOnWriteArraySet<ImageLoadListener> copyOnWriteArraySet=pendingCallbacks.get(url);
            if(copyOnWriteArraySet==null) copyOnWriteArraySet=new CopyOnWriteArraySet<>();

            copyOnWriteArraySet.add(imageLoadListener);

        } else {

            try {

                String encodedUrl = url;

                // encode the last path segment when it matches the pattern
                int i = url.lastIndexOf(StringDecryptor.decryptString(new byte[]{}, 35)) + 1;
                // lastIndexOf returns -1 when the separator is absent, so i is 0 and the URL is
                // used as is. Otherwise only the text after the last separator is tested, and if
                // it matches, it is URL-encoded with the decoded charset name.
                if (i > 0) {
                    String lastPath = url.substring(i);
                    if (needsEncoding(lastPath)) {
                        String encodedPath = URLEncoder.encode(lastPath, StringDecryptor.decryptString(new byte[]{}, 42));
                        encodedUrl = url.substring(0, i) + encodedPath;
                    }
                }

                // The request goes to the encoded URL, while the original url remains the key for
                // pendingCallbacks, pathCache and the file name.
                Request request = new Request.Builder().get().url(encodedUrl).build();

                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 214),
                        StringDecryptor.decryptString(new byte[]{}, 190) + url);
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 210),
                        StringDecoder.decode(new byte[]{}, 179) + encodedUrl);


                CopyOnWriteArraySet<ImageLoadListener> copyOnWriteArraySet = new CopyOnWriteArraySet<>();
                copyOnWriteArraySet.add(imageLoadListener);

                // The set is registered before the call is enqueued, so any request for this URL
                // that arrives while the download runs joins it in the branch above.
                pendingCallbacks.put(url, copyOnWriteArraySet);

                // OkHttp runs these callbacks on its background threads, which is why the blocking
                // Glide wait below is allowed. Each outcome ends in notifyBitmap or notifyError,
                // and both post to the UI thread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        reportError(BitmapLoader.this, url, StringDecoder.decode(new byte[]{}, 246) + e.getMessage());
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) {
                        try {

                            // The whole body is read into memory, and this one array feeds the
                            // bounds decode, the disk write and the full decode.
                            byte[] response_bytes = response.body().bytes();

                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            ByteArrayInputStream bais = new ByteArrayInputStream(response_bytes);
                            BitmapFactory.decodeStream(bais, null, opts);
                            bais.close();

                            // Counts 81920-byte units beyond the first: 50,000 bytes gives 0 - 1 =
                            // -1, and 200,000 gives 2 - 1 = 1.
                            int expectedReadCount = response_bytes.length / 81920 - 1;

                            // With a 262144-pixel budget, a 2000x1500 image gives
                            // ceil(sqrt(11.44)) = 4 and is decoded at 500x375. When sampling
                            // applies, the byte estimate is divided by the factor squared, because
                            // the decoded area shrinks by that much: 800,000 bytes at factor 4
                            // gives 800,000/16/81920 - 1 = -1.
                            int originSampleSize = calculatePowerOfTwoSampleSize(opts, -1, 262144);
                            opts.inSampleSize = originSampleSize;

                            if (originSampleSize > 1) {
                                expectedReadCount = response_bytes.length / (originSampleSize * originSampleSize) / 81920 - 1;
                            }

                            LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 163), StringDecryptor.decryptString(new byte[]{}, 193) + formatBytes(response_bytes.length));
                            if (expectedReadCount > 1) {
                                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 229) + opts.inSampleSize);
                            }

                            opts.inJustDecodeBounds = false;
                            // Raw bytes are stored only when no sampling is needed and the
                            // download is under 81920 bytes. For example, a 400x300 image of
                            // 60,000 bytes has factor 1 and estimate -1. The 2000x1500 case above
                            // has estimate -1 but factor 4, so it is sample-decoded and
                            // recompressed.
                            if(originSampleSize<2&&expectedReadCount<0){
                                //store origin bytes
                                LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 242),StringDecoder.decode(new byte[]{}, 208));
                                saveBytes(BitmapLoader.this,ctx,url,response_bytes);

                                LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 123), StringDecryptor.decryptString(new byte[]{}, 116) +pathCache.get(url));
                                File availFile=new File(pathCache.get(url));
                                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 154),availFile.exists()+StringDecoder.decode(new byte[]{}, 241)+ pathCache.get(url)+StringDecoder.decode(new byte[]{}, 30)+ availFile.getTotalSpace());

                                if(BitmapFactory.decodeFile( pathCache.get(url))==null){
                                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 206),StringDecoder.decode(new byte[]{}, 76));
                                    decodeBytes(response_bytes);
                                }

                                // The bitmap sent out is decoded at full size from the in-memory
                                // bytes, not from the stored file.
                                bais = new ByteArrayInputStream(response_bytes);
                                Bitmap reDecodeBitmap=BitmapFactory.decodeStream(bais);
                                bais.close();
                                if(reDecodeBitmap!=null){
                                    dispatchBitmap(BitmapLoader.this,url,reDecodeBitmap);
                                }else{
                                    // When BitmapFactory cannot decode the bytes, Glide loads and
                                    // decodes the URL itself. future.get blocks this background
                                    // thread until it finishes, and any error leaves the result
                                    // null, so the listeners get onLoadFailed.
                                    Future<Bitmap> future= Glide.with(ctx).asBitmap().load(url).submit();

                                    Bitmap result_bitmap=null;
                                    try {
                                        result_bitmap=future.get();
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    if(result_bitmap!=null){
                                        dispatchBitmap(BitmapLoader.this,url,result_bitmap);
                                    }else{
                                        reportError(BitmapLoader.this,url,StringDecryptor.decryptString(new byte[]{}, 236));
                                    }
                                }

                            }else{
                                bais = new ByteArrayInputStream(response_bytes);
                                // opts still carries the sample factor chosen above, and
                                // bounds-only mode is now off.
                                Bitmap targetBitmap = BitmapFactory.decodeStream(bais, null, opts);

                                bais.close();

                                if (targetBitmap != null) {
                                    LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 44), StringDecryptor.decryptString(new byte[]{}, 34));
                                    // The stored file is the JPEG or PNG that compressBitmap
                                    // writes. Listeners still receive this decoded bitmap, which
                                    // notifyBitmap recycles after copying it.
                                    compressAndStore(BitmapLoader.this,ctx, 90, url, targetBitmap);
                                    if(targetBitmap!=null){
                                        dispatchBitmap(BitmapLoader.this,url,targetBitmap);
                                    }else{
                                        reportError(BitmapLoader.this,url,StringDecryptor.decryptString(new byte[]{}, 236));
                                    }
                                } else {
                                        reportError(BitmapLoader.this,url, StringDecryptor.decryptString(new byte[]{}, 236));
                                }
                            }
                        } catch (Throwable throwable) {
                            // Any throwable here, such as a null body or a decoder error, reaches
                            // the listeners as a failure.
                            throwable.printStackTrace();
                            reportError(BitmapLoader.this,url,StringDecryptor.decryptString(new byte[]{}, 68)+throwable.getMessage());
                        }
                    }
                });
            }catch(Throwable throwable){
                notifyError(url,StringDecoder.decode(new byte[]{}, 25)+throwable.getMessage());
            }
        }
    }

    /**
     * Static bridge that the network callback uses to reach this instance's notifyError.
     */
    public static void reportError(BitmapLoader bitmapLoader,String url,String msg){
        bitmapLoader.notifyError(url,msg);
    }

    /**
     * Drains the set the same way as notifyBitmap, but with no bitmap: each waiting listener gets
     * onLoadFailed with msg on the UI thread, and the entry is then removed.
     */
    public final void notifyError(final String url,final String msg){
        if(!pendingCallbacks.containsKey(url)) return;
        UiThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArraySet<ImageLoadListener> copyOnWriteArraySet=pendingCallbacks.get(url);
                if(copyOnWriteArraySet!=null&&copyOnWriteArraySet.size()>0){
                    for(ImageLoadListener imageLoadListener :copyOnWriteArraySet){
                        imageLoadListener.onLoadFailed(url,msg);
                    }
                    copyOnWriteArraySet.clear();
                }
                removePending(url);
            }
        });
    }

    /**
     * Static bridge to notifyBitmap for the network callback.
     */
    public static void dispatchBitmap(BitmapLoader bitmapLoader,String url,Bitmap result_bitmap) {
        bitmapLoader.notifyBitmap(url, result_bitmap);
    }

    public static Bitmap compressAndStore(BitmapLoader tlBitmapLoader,Context ctx, int quality, String url,Bitmap targetBitmap){
        return tlBitmapLoader.compressBitmap(ctx, quality, url, targetBitmap);
    }

    /**
     * Decodes at full resolution and returns null when the bytes are not a decodable image. The
     * value read back from the SoftReference is the decoded bitmap unless it was cleared in
     * between.
     */
    public static Bitmap decodeBytes(byte[] result_bytes){
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inSampleSize=1;

        ByteArrayInputStream bais=new ByteArrayInputStream(result_bytes);
        Bitmap bitmap=BitmapFactory.decodeStream(bais,null,options);
        SoftReference<Bitmap> bitmapSoftReference=new SoftReference<Bitmap>(bitmap);
        bitmap=bitmapSoftReference.get();

        try {
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void saveBytes(BitmapLoader bitmapLoader,Context ctx, String url, byte[] response_bytes) {
        bitmapLoader.writeToDisk(ctx,url,response_bytes);
    }

    /**
     * Returns pathCache and pendingCallbacks as raw types, which is why DiskLoadTask casts the
     * path it reads to String.
     */
    public static LruCache getPathCache(BitmapLoader bitmapLoader) {
        return bitmapLoader.pathCache;
    }

    public static ConcurrentHashMap getPendingCallbacks(BitmapLoader bitmapLoader) {
        return bitmapLoader.pendingCallbacks;
    }

    public static void clearPending(BitmapLoader bitmapLoader,String url) {
        bitmapLoader.removePending(url);
    }

    public static String formatBytes(long l) {
        return formatSize(l);
    }

    /**
     * Picks a unit by range. 0 returns a fixed string; [1024, 1,048,576) divides by 1024;
     * [1,048,576, 1,073,741,824) divides by 1024<<10; and values at or above 1024<<20 divide by
     * that. Sizes from 1 to 1023 and negative sizes reach the last branch undivided. For example,
     * 1536 takes the second branch, and 1.5 is formatted with the decoded pattern before its unit
     * suffix is appended.
     */
    public static String formatSize(long size){
        DecimalFormat decimalFormat=new DecimalFormat(StringDecryptor.decryptString(new byte[]{}, 130));
        String result= StringDecryptor.decryptString(new byte[]{}, 238);
        if(size==0) return result;
        else if(size>=1024&&size<1024<<10){
            return decimalFormat.format((double)size/(double)1024)+StringDecryptor.decryptString(new byte[]{}, 187);
        }else if(size>=1024<<10&&size<1024<<20){
            return decimalFormat.format((double)size/(double)(1024<<10))+StringDecoder.decode(new byte[]{}, 219);
        }else if(size>=1024<<20){
            return decimalFormat.format((double)size/(double)(1024<<20))+StringDecryptor.decryptString(new byte[]{}, 73);
        }
        else return decimalFormat.format((double)size)+StringDecoder.decode(new byte[]{}, 95);
    }
}
