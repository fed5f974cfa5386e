package com.rentatec.agh.xxy.wqe.xxx;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Locale;

import app.stats.report.SdkManager;
import app.util3.AndroidUtils;

/**
 * The app's and the device's facts. The app's ids come from its manifest meta-data
 * ({@code app_key}, {@code product_id}, {@code channel_id}, {@code channel}), "" when not set.
 */
public final class Utils {

    private static Context context() {
        return SdkManager.getSharedInstance().getActiveContext();
    }

    public static String getAppKey() {
        return AndroidUtils.getMetaDataString(context(), "app_key");
    }

    public static String getProductId() {
        return AndroidUtils.getMetaDataString(context(), "product_id");
    }

    public static String getChannelId() {
        return AndroidUtils.getMetaDataString(context(), "channel_id");
    }

    public static String getChannel() {
        return AndroidUtils.getMetaDataString(context(), "channel");
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getAndroidId();
    }

    /** Country and language, e.g. "CN-zh". */
    public static String getCountry2() {
        Locale locale = context().getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry() + "-" + locale.getLanguage();
    }

    public static String getWifiSsid() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? -1 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static Intent batteryStatus() {
        return context().getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getChargePlugType() {
        Intent status = batteryStatus();
        return status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    /** Battery temperature in tenths of a degree Celsius, -1 when unknown. */
    public static int getBatteryTemperature() {
        Intent status = batteryStatus();
        return status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static String buildUrl(String base, String path) {
        return base + path;
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Analytics: device ids, stored values and the launch count.

    private static boolean launchCounted;

    public static String getSystemDeviceId() {
        return getAndroidId();
    }

    /** MD5 of the device's serial number. */
    @SuppressWarnings("deprecation")
    public static String getHashedSerialId() {
        return app.util3.HexDigests.md5Hex(android.os.Build.SERIAL == null ? "" : android.os.Build.SERIAL);
    }

    public static String getStoredDeviceCode() {
        return app.util3.MmkvStore.getString("device_code", "");
    }

    public static String getStoredReferrer() {
        return app.util3.MmkvStore.getString("referrer", "");
    }

    public static String getAltChannel() {
        return getChannelId();
    }

    /** How many times the app has been launched, this launch included (counted once per process). */
    public static synchronized int getStoredLaunchCount() {
        int count = app.util3.MmkvStore.getInt("launch_count", 0);
        if (!launchCounted) {
            launchCounted = true;
            count++;
            app.util3.MmkvStore.putInt("launch_count", count);
        }
        return count;
    }

    public static String storedAppChannel() {
        return getChannel();
    }

    public static String storedAppKey() {
        return getAppKey();
    }

    public static String storedBssid() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /** The extra values put with {@link #putJsonValue}, as a JSON object. */
    public static String storedExtraInfo() {
        return app.util3.MmkvStore.getString("extra_info", "{}");
    }

    public static synchronized void putJsonValue(String key, String value) {
        try {
            org.json.JSONObject extra = new org.json.JSONObject(storedExtraInfo());
            extra.put(key, value);
            app.util3.MmkvStore.putString("extra_info", extra.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    // Pay and account: order numbers, the pay's extra info, the store page and web pages.

    private static java.lang.ref.WeakReference<android.app.Activity> pageActivity = new java.lang.ref.WeakReference<>(null);

    /** The activity that the store and web pages are opened from (else the SDK's current context). */
    public static void initialize(android.app.Activity activity) {
        pageActivity = new java.lang.ref.WeakReference<>(activity);
    }

    /** The head of the game's part of an order number: the product id. */
    public static String getOrderPrefixId() {
        return getProductId();
    }

    /** The tail of the game's part of an order number: the channel id. */
    public static String getOrderSuffixId() {
        return getChannelId();
    }

    /** The value a pay's extra info carries for the game's server: the app's channel. */
    public static String getExtInfoValue() {
        return getChannel();
    }

    /** Opens the app store's page of a package; false when no store can show it. */
    public static boolean openAppStore(String packageName) {
        android.app.Activity activity = pageActivity.get();
        return launchDetailPage(activity, packageName);
    }

    /** Opens a web page in the browser; false when none can. */
    public static boolean openUrl(String url) {
        return start(pageActivity.get(), new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    /** Opens the app store's detail page of a package from the activity; false when no store can show it. */
    public static boolean launchDetailPage(android.app.Activity activity, String packageName) {
        return start(activity, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName)));
    }

    private static boolean start(android.app.Activity activity, Intent intent) {
        Context from = activity != null ? activity : context();
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    // Diagnostics panel: the debug settings it edits, kept in MMKV under "debug_<name>",
    // and the facts it shows.

    public static String getToken() {
        return app.util3.MmkvStore.getString("debug_token", "");
    }

    public static void setToken(String value) {
        app.util3.MmkvStore.putString("debug_token", value);
    }

    public static String getVersion() {
        return app.util3.MmkvStore.getString("debug_version", "");
    }

    public static void setVersion(String value) {
        app.util3.MmkvStore.putString("debug_version", value);
    }

    public static String getDevice() {
        return app.util3.MmkvStore.getString("debug_device", "");
    }

    public static void setDevice(String value) {
        app.util3.MmkvStore.putString("debug_device", value);
    }

    public static String getMode() {
        return app.util3.MmkvStore.getString("debug_mode", "");
    }

    public static void setMode(String value) {
        app.util3.MmkvStore.putString("debug_mode", value);
    }

    public static String getAccount() {
        return app.util3.MmkvStore.getString("debug_account", "");
    }

    public static void setAccount(String value) {
        app.util3.MmkvStore.putString("debug_account", value);
    }

    public static String getTime() {
        return app.util3.MmkvStore.getString("debug_time", "");
    }

    public static void setTime(String value) {
        app.util3.MmkvStore.putString("debug_time", value);
    }

    public static String getCipher() {
        return app.util3.MmkvStore.getString("debug_cipher", "");
    }

    public static void setCipher(String value) {
        app.util3.MmkvStore.putString("debug_cipher", value);
    }

    public static String getTag() {
        return app.util3.MmkvStore.getString("debug_tag", "");
    }

    public static void setTag(String value) {
        app.util3.MmkvStore.putString("debug_tag", value);
    }

    public static String getKey() {
        return app.util3.MmkvStore.getString("debug_key", "");
    }

    public static void setKey(String value) {
        app.util3.MmkvStore.putString("debug_key", value);
    }

    public static String getHost() {
        return app.util3.MmkvStore.getString("debug_host", "");
    }

    public static void setHost(String value) {
        app.util3.MmkvStore.putString("debug_host", value);
    }

    /** 0 normal, 1 forced logging. */
    public static int getRunMode() {
        return app.util3.MmkvStore.getInt("debug_run_mode", 0);
    }

    public static void setRunMode(int mode) {
        app.util3.MmkvStore.putInt("debug_run_mode", mode);
    }

    public static String getSummary() {
        return getAppKey();
    }

    public static String getDetails() {
        return getProductId();
    }

    public static String getStatus() {
        return getChannelId();
    }

    public static String getDescription() {
        return getChannel();
    }

    public static String getLabel() {
        return getPackageName();
    }

    public static String getCaption() {
        return getVersionName();
    }

    public static String getNote() {
        return getAndroidId();
    }

    public static String getRemark() {
        return getCountry2();
    }

    /** The device's brand and model. */
    public static String getPrimaryValue() {
        return android.os.Build.BRAND;
    }

    public static String getSecondaryValue() {
        return android.os.Build.MODEL;
    }

    /** A stored value, or the fallback. */
    public static String getString(String key, String fallback) {
        return app.util3.MmkvStore.getString(key, fallback);
    }

    /** The game engine's code from the manifest meta-data {@code native_code}; 0 when not set (the game's hide requests are then ignored). */
    public static int getNativeCode() {
        try {
            return Integer.parseInt(AndroidUtils.getMetaDataString(context(), "native_code").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
