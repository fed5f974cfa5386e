/*
 * Holds the OS name, country code and screen density for analytics. collectInfo fills them from
 * the build, the default locale and the SDK's active context, and stores the channel in MMKV so
 * getStoredChannel reads it on later launches. Until then the fields are empty strings.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.util.Locale;

import app.stats.report.SdkManager;
import app.util3.MmkvStore;

/** The device facts that the analytics batches carry; the channel is kept once collected. */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    public String countryCode = "";
    public String screenDensity = "";
    private String osName = "";

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Needs SdkManager's active context to be set; each call overwrites the fields and the stored
     * channel.
     */
    public void collectInfo() {
        Context context = SdkManager.getSharedInstance().getActiveContext();
        osName = "Android " + Build.VERSION.RELEASE;
        countryCode = Locale.getDefault().getCountry();
        // densityDpi as text, for example "480" on an xxhdpi screen.
        screenDensity = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        MmkvStore.putString("device_channel", Utils.getChannel());
    }

    public String getOsName() {
        return osName;
    }

    public String getStoredChannel() {
        return MmkvStore.getString("device_channel", "");
    }
}
