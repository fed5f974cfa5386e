/*
 * Delivers a bitmap decoded by a DiskLoadTask to that task's listener. It is posted to the UI
 * thread, and a throwable from the listener is printed rather than propagated.
 */
package image.cache;

import android.graphics.Bitmap;

public class DeliverBitmapRunnable implements Runnable
{

    public final DiskLoadTask task;
    public final Bitmap bitmap;

    public DeliverBitmapRunnable(DiskLoadTask diskLoadTask, Bitmap bitmap1)
    {
        this.task=diskLoadTask;
        this.bitmap=bitmap1;
    }

    @Override
    public void run()
    {
        try {
            task.imageListener.onBitmapLoaded(task.url,bitmap);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
