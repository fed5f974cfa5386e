/*
 * Keeps the device's current network type and network name in static atomic holders that callers
 * fill through updateNetworkType and updateNetworkName. Both updates read the active NetworkInfo
 * from ConnectivityManager and classify it: resolveNetworkType maps connection type and mobile
 * subtype to the integer codes declared here, and resolveNetworkName builds a label that can
 * include the Wi-Fi SSID or the mobile extra info. Until an update runs, the type reads as -1 and
 * the name reads as null. The boolean checks and the name mapping all work from the cached type,
 * not from a fresh system query.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.log.HttpDnsLogger;

/*
* 获取网络状态信息
*/
public final class NetworkStatus {

    /**
     * Codes from -1 to 6 are the values callers see. The private -4 and -5 below are also stored,
     * and because they are below -1, hasNetwork treats them as no network.
     */
    public static final int NETWORK_UNKNOWN = -1;
    public static final int WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_OTHER = 5;

    /** NR（5G）网络对应的类型 */
    public static final int CONNECTED = 6;

    /** 网络未连接 */
    private static final int NOT_CONNECTED = -4;

    /** 网络不可用 */
    private static final int NOT_AVAILABLE = -5;

    /**
     * Numeric mobile subtype codes, used as switch labels beside the TelephonyManager constants in
     * resolveNetworkType.
     */
    private static final int NETWORK_HSPA = 10;
    private static final int NETWORK_GSM = 16;
    private static final int NETWORK_TD_SCDMA = 17;
    private static final int NETWORK_IWLAN = 18;
    /**
     * The NR subtype code, which resolveNetworkType maps to CONNECTED (6).
     */
    private static final int NETWORK_NR = 20;

    /**
     * Written only by updateNetworkType and markOtherNetwork; every getter and boolean check reads
     * it.
     */
    private static AtomicInteger networkType = new AtomicInteger(NETWORK_UNKNOWN);

    private static AtomicReference<String> carrierName = new AtomicReference<String>(null);
    /**
     * Holds null until the first updateNetworkName call and "" while there is no active network.
     */
    private static AtomicReference<String> networkName = new AtomicReference<String>(null);

    private static final String TAG =  StringDecryptor.decryptString(new byte[]{}, 149);

    /**
     * 获取网络类型，目前有WiFi(1),2G(2),3G(3），4G(4)，other(5),5G(6),-1是未知
     */
    public static int getNetworkType() {
        return networkType.get();
    }

    /**
     * With shouldUpdateExtraInfo false, only a fixed label per connection kind is stored. With
     * true, the SSID or the mobile extra info is also read.
     */
    public static void updateNetworkName(Context context, boolean shouldUpdateExtraInfo) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (activeNetworkInfo == null) {
            networkName.set("");
        } else {
            networkName.set(resolveNetworkName(activeNetworkInfo, context, shouldUpdateExtraInfo));
        }
    }

    /**
     * Returns -1 when no TelephonyManager is available, otherwise the platform phone type.
     */
    public static int getPhoneType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decryptString(new byte[]{}, 126));
        if (telephonyManager != null) {
            return telephonyManager.getPhoneType();
        }
        return -1;
    }

    public static void updateNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (activeNetworkInfo == null) {
            networkType.set(NETWORK_UNKNOWN);
        } else {
            networkType.set(resolveNetworkType(activeNetworkInfo));
        }
    }

    // 是否4G网络
    public static boolean is4G() {
        // Compares the cached code only; it is accurate as of the last updateNetworkType.
        return networkType.get() == NETWORK_4G;
    }

    // 是否5G网络
    public static boolean isConnected() {
        // True only when the last resolved mobile subtype was NR (20), because that is the only
        // path that stores 6.
        return networkType.get() == CONNECTED;
    }

    // 是否有网络
    public static boolean hasNetwork() {
        // Codes 1 to 6 count as having a network, while -1, -4 and -5 do not.
        return networkType.get() > NETWORK_UNKNOWN;
    }

    // 是否非wifi网络
    public static boolean isNonWifiNetwork() {
        // True for codes 2 to 6: any connected kind except Wi-Fi.
        return networkType.get() > NETWORK_UNKNOWN && networkType.get() != WIFI;
    }

    // 是否是wifi网络
    private static boolean isWifiType() {
        return networkType.get() == WIFI;
    }

    public static boolean isWifi() {
        return isWifiType();
    }

    // 代表了非wifi、2G、3G 、4G 网络之外的其他网络
    public static void markOtherNetwork() {
        // Overrides the cached type until the next updateNetworkType call replaces it.
        networkType.set(NETWORK_OTHER);
    }

    /** 获取当前的网络连接信息 */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null if the service lookup throws, the service is missing, or
        // getActiveNetworkInfo throws; callers then store the "no network" values.
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 155));
        } catch (Throwable e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 113), StringDecryptor.decryptString(new byte[]{}, 200), e);
            }
        }
        NetworkInfo networkInfo = null;
        if (connectivityManager == null) {
            return networkInfo;
        }
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.debug(StringDecoder.decode(new byte[]{}, 84), StringDecryptor.decryptString(new byte[]{}, 238), e);
            }
        }
        return null;
    }

    /**
     * Returns the same cached code as getNetworkType.
     */
    public static int getNetworkState() {
        return networkType.get();
    }

    /**
     * Returns null without a TelephonyManager; otherwise it returns the operator name that the
     * platform reports.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decryptString(new byte[]{}, 5));
        if (telephonyManager == null) {
            return null;
        }
        return telephonyManager.getNetworkOperatorName();
    }

    public static String getNetworkName() {
        return networkName.get();
    }

    /**
     * The checks run in order: a disconnected network gives -4, then an unavailable one gives -5,
     * then connection types 1 and 6 give WIFI (1), then any type other than mobile (0) gives OTHER
     * (5). Only mobile connections reach the subtype switch. For example, a connected mobile link
     * with subtype LTE gives 4.
     */
    public static int resolveNetworkType(NetworkInfo networkInfo) {
        if (!networkInfo.isConnected()) {
            return NOT_CONNECTED;
        }
        if (!networkInfo.isAvailable()) {
            return NOT_AVAILABLE;
        }
        if (networkInfo.getType() == 1 || networkInfo.getType() == 6) {
            return 1;
        }
        if (networkInfo.getType() != 0) {
            return NETWORK_OTHER;
        }

        // 按照手机的网络连接类型来区分
        switch (networkInfo.getSubtype()) {

            case TelephonyManager.NETWORK_TYPE_LTE:
            case NETWORK_IWLAN:
                return NETWORK_4G;

            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case NETWORK_GSM:
                return NETWORK_2G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case NETWORK_HSPA:
            case NETWORK_TD_SCDMA:
                return NETWORK_3G;

            case NETWORK_NR:
                return CONNECTED;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                // An unknown or unlisted subtype is matched by name, case-insensitively, against
                // three names that count as 3G. Anything else falls through to OTHER.
                String networkTypeName = networkInfo.getSubtypeName();
                if (networkTypeName.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 56)) ||
                        networkTypeName.equalsIgnoreCase(StringDecryptor.decryptString(new byte[]{}, 97)) ||
                        networkTypeName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 141))) {
                    return NETWORK_3G;
                }

        }
        return NETWORK_OTHER;
    }

    public static String getCarrierName() {
        return carrierName.get();
    }

    /**
     * Reads the int with the lowest byte first, as Android's Wi-Fi APIs report IPv4 addresses. For
     * example, 0x0100A8C0 gives the parts 192, 168, 0 and 1, joined by the separators. Masking
     * with 0xFF makes the sign-extending shifts harmless.
     */
    public static String ipToString(int ip) {
        return (ip & 0xFF)+ StringDecoder.decode(new byte[]{}, 242)+((ip >> 8) & 0xFF)+ StringDecryptor.decryptString(new byte[]{}, 28)+((ip >> 16) & 0xFF)+ StringDecoder.decode(new byte[]{}, 118)+((ip >> 24) & 0xFF);
    }

    /**
     * A non-CONNECTED state gives "". Wi-Fi, mobile and other connections each start from a fixed
     * label. Extra info replaces the label only when the flag is set and the data can be read.
     */
    private static String resolveNetworkName(NetworkInfo networkInfo, Context context, boolean shouldUpdateExtraInfo) {
        String netWorkName = "";
        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return netWorkName;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            String networkName = StringDecoder.decode(new byte[]{}, 167);
            netWorkName = networkName;
            if (shouldUpdateExtraInfo) {

                try {
                    String wifiName = networkName;
                    // The application context is used for the WifiManager lookup. A null manager
                    // or null connection info returns the plain label and skips the debug log
                    // below.
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().
                            getSystemService(StringDecoder.decode(new byte[]{}, 137));
                    if (wifiManager == null) {
                        return wifiName;
                    }

                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo == null) {
                        return wifiName;
                    }

                    // Any exception while reading Wi-Fi info is only logged, and the plain Wi-Fi
                    // label is kept.
                    netWorkName = wifiInfo.getSSID();

                } catch (Exception stateException) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        String exceptionInfo = StringDecoder.decode(new byte[]{}, 230) + stateException;
                        HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 8), exceptionInfo);
                    }

                }


            }
        }  else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            netWorkName = StringDecryptor.decryptString(new byte[]{}, 236);
            if (shouldUpdateExtraInfo) {
                // Joins the extra info and the subtype name with a separator; either value is
                // concatenated as given, so null would appear as the text "null".
                netWorkName = networkInfo.getExtraInfo() + StringDecoder.decode(new byte[]{}, 90) + networkInfo.getSubtypeName();
            }
        } else {
            netWorkName = StringDecoder.decode(new byte[]{}, 151);
        }


            if (HttpDnsLogger.debugLogEnabled) {
                String exceptionInfoStr = StringDecryptor.decryptString(new byte[]{}, 251) + netWorkName;
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 253), exceptionInfoStr);
            }

        return netWorkName;
    }

    public static void onNetworkChange(Context applicationContext, boolean isInit) {
    }

    /**
     * Codes without their own case, such as 5, -4 and -5, all map to the default name.
     */
    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case NETWORK_UNKNOWN:
                return StringDecoder.decode(new byte[]{}, 170);
            case NETWORK_2G:
                return StringDecoder.decode(new byte[]{}, 17);
            case NETWORK_3G:
                return StringDecoder.decode(new byte[]{}, 121);
            case NETWORK_4G:
                return StringDecoder.decode(new byte[]{}, 165);
            case WIFI:
                return StringDecryptor.decryptString(new byte[]{}, 178);
            case CONNECTED:
                return StringDecryptor.decryptString(new byte[]{}, 237);
            default:
                return StringDecoder.decode(new byte[]{}, 25);
        }
    }
}
