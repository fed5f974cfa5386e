/*
 * Posts one ongoing progress notification under a fixed id, so each showProgress call replaces the
 * previous one and cancelNotification removes it. On Android O and later the low-importance
 * channel is created before each post and the builder is bound to it. Older versions use the
 * builder without a channel.
 */
package com.vivo.mobilead.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.jh.zpfkjl.vivo.R;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.manager.AdContextManager;

/** The notification that shows an ad's APK download progress, with the app's logo when it is cached. */
public final class StatusNotifier {

    private static final String CHANNEL_ID = "mobilead_download";
    private static final int NOTIFICATION_ID = 0x6d6f;
    private static final StatusNotifier INSTANCE = new StatusNotifier();

    private StatusNotifier() {
    }

    public static StatusNotifier getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, hence the version check; this runs on every
        // showProgress call.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.mobilead_download_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    public void showProgress(long percent, String logoUrl) {
        Context context = AdContextManager.getInstance().getContext();
        NotificationManager manager = context == null ? null : manager(context);
        if (manager == null) {
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // percent goes both into the title's format string and, cast to int, as progress out of
        // 100: for example 42 shows a bar 42 percent full.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.mobilead_download_progress, percent))
                .setProgress(100, (int) percent, false)
                .setOngoing(true);
        // The large icon is set only when ImageCache returns a bitmap for logoUrl; otherwise the
        // notification shows just the small download icon.
        Bitmap logo = ImageCache.getInstance().getBitmap(logoUrl);
        if (logo != null) {
            builder.setLargeIcon(logo);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        Context context = AdContextManager.getInstance().getContext();
        // Looks the service up directly rather than through manager(), so cancelling never creates
        // the channel.
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
