/*
 * Mirrors the Android Service callbacks so that the object built by AdFactory.createService gets
 * the bind, start, memory and task-removal events of its host Service.
 */
package ads.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public interface AdService {
    void onCreate();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    boolean onUnbind(Intent intent);

    void onLowMemory();

    IBinder onBind(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    void onRebind(Intent intent);

    void onTrimMemory(int level);

    void onTaskRemoved(Intent rootIntent);

}
