/*
 * Decodes the file that a BitmapLoader recorded for a URL, as a Task that loadFromDisk submits to
 * the executor, and reports to the listener on the UI thread. On success it posts a
 * DeliverBitmapRunnable carrying the bitmap. A missing file, or a throwable while decoding, posts
 * onLoadFailed through postLoadFailed instead.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.util3.LogUtil;
import app.util3.UiThread;
import app.task.Task;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DiskLoadTask extends Task
{

    public final String url;
    public final BitmapLoader loader;
    public final BitmapLoader.ImageLoadListener imageListener;

    public DiskLoadTask(BitmapLoader loader, String url, BitmapLoader.ImageLoadListener imageLoadListener)
    {
        this.loader=loader;
        this.url=url;
        this.imageListener=imageLoadListener;
    }

    @Override
    public void runTask()
    {

        // The path is read from the loader's cache each time rather than stored. The file may have
        // been removed since isCached checked it, so its existence is tested before decoding.
        if (new File((String) BitmapLoader.getPathCache(loader).get(url)).exists())
        {
            try
            {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 181),
                        StringDecryptor.decryptString(new byte[]{}, 161)+(String) BitmapLoader.getPathCache(loader).get(url));
                // decodeFile decodes at full size, since no sampling options are passed.
                Bitmap bitmap = BitmapFactory.decodeFile((String) BitmapLoader.getPathCache(loader).get(url));
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 238),
                        StringDecryptor.decryptString(new byte[]{}, 84) + (bitmap == null));
                LogUtil.logDebug(StringDecryptor.decryptString(new byte[]{}, 238),
                        StringDecryptor.decryptString(new byte[]{}, 96) + bitmap.getByteCount() + StringDecoder.decode(new byte[]{}, 157) + BitmapLoader.formatBytes(bitmap.getByteCount()));
                if(bitmap!=null){
                    UiThread.getHandler().post(new DeliverBitmapRunnable(this,bitmap));
                }
            } catch (Throwable e)
            {
                postLoadFailed(StringDecoder.decode(new byte[]{}, 40));
                e.printStackTrace();
            }
        } else
        {
            postLoadFailed(StringDecryptor.decryptString(new byte[]{}, 213));
        }


    }

    // failures reach the listener on the UI thread, as a loaded bitmap does
    public final void postLoadFailed(final String msg)
    {
        UiThread.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                imageListener.onLoadFailed(url, msg);
            }
        });
    }
}
