/*
 * Moves login and device values between the Android WebView CookieManager and the SDK. syncCookies
 * reads two values from the cookies already stored for an allowed URL. It writes them back as
 * cookies together with signed device fields, one cookie per map entry through setCookies, and
 * reportDeviceInfo adds app and system fields on top. parseAuthInfo and parsePluginInfo go the
 * other way: they split a URL's cookie string into a key/value map and copy chosen entries into
 * TokenInfo or CallParams. All state lives in the process-wide CookieManager, so what parseCookie
 * sees depends on earlier setCookie calls and on removeAllCookies.
 */
package com.vivo.unionsdk.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.unionsdk.ResourceLookup;
import com.vivo.unionsdk.cache.OaidIdInfo;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.pay.TokenInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class WebCookieHelper {

    /**
     * Returns true only when the URL passes UrlChecker and already has a non-empty cookie string.
     * In that case it rewrites the signed common parameters as cookies; otherwise nothing is
     * written.
     */
    public static boolean syncCookies(Context context, String url) {
        if (context == null || !UrlChecker.isAllowedUrl(url)) {
            return false;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return false;
        }

        String authToken = "", openId = "";

        // Each piece is split in two, and a piece with no separator or with the separator inside
        // its value gives a length other than 2 and is skipped. Keys are trimmed but values are
        // not, and if a key appears twice the later piece wins.
        String[] cookiesArray = cookies.split(StringDecryptor.decryptString(new byte[]{}, 59));
        for (String cookie : cookiesArray) {
            if (!TextUtils.isEmpty(cookie)) {
                String cookiesKVArray[] = cookie.split(StringDecoder.decode(new byte[]{}, 150));
                if (cookiesKVArray.length == 2) {
                    if (TextUtils.equals(cookiesKVArray[0].trim(), StringDecoder.decode(new byte[]{}, 93))) {
                        authToken = cookiesKVArray[1];
                    } else if (TextUtils.equals(cookiesKVArray[0].trim(), StringDecryptor.decryptString(new byte[]{}, 49))) {
                        openId = cookiesKVArray[1];
                    }
                }
            }
        }

        // When the URL contains the marker string, the cookies go to a fixed target URL instead of
        // the page URL.
        String syncUrl = url;
        if (syncUrl.contains(StringDecoder.decode(new byte[]{}, 101))) {
            syncUrl = StringDecryptor.decryptString(new byte[]{}, 159);
        }

        HashMap<String, String> values = buildCommonParams(context, authToken, openId);

        setCookies(syncUrl, values);

        return true;
    }

    /**
     * Skips everything for a null context or a URL that UrlChecker rejects.
     */
    public static void reportDeviceInfo(Context context, String url) {
        if (context == null || !UrlChecker.isAllowedUrl(url)) {
            return;
        }

        HashMap<String, String> values = new HashMap<String, String>();
        // When syncCookies succeeds, the signed common parameters are already set as cookies, so
        // this map stays empty and carries only the extra fields below. When it fails, the common
        // parameters are built here with null token and id and written in the same batch.
        boolean hasSync = syncCookies(context, url);

        if (!hasSync) {
            values = buildCommonParams(context, null, null);
        }

        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        values.put(StringDecryptor.decryptString(new byte[]{}, 167), sdkVersion);

        String androidVersion = Build.VERSION.RELEASE;
        values.put(StringDecoder.decode(new byte[]{}, 194), androidVersion);

        String packageName = context.getPackageName();
        values.put(StringDecoder.decode(new byte[]{}, 18), packageName);

        // 从url的参数中取值
        if (!TextUtils.isEmpty(url) && url.contains(StringDecryptor.decryptString(new byte[]{}, 111))) {
            Map<String, String> map = UrlHelpers.getUriQueryMap(url);
            // A null query map or an absent key leaves this entry out of the cookies.
            if (map != null && map.containsKey(StringDecryptor.decryptString(new byte[]{}, 239))) {
                 String queryValue = map.get(StringDecoder.decode(new byte[]{}, 211));
                 values.put(StringDecryptor.decryptString(new byte[]{}, 156), queryValue);
            }
        }

        // Stored as the string "0", since every cookie value here is a string.
        String zero = String.valueOf(0);
        values.put(StringDecryptor.decryptString(new byte[]{}, 254), zero);

        String packageVersion = Helpers.formatPackageVersion(context);
        values.put(StringDecryptor.decryptString(new byte[]{}, 26), packageVersion);

        String channelId = ChannelInfoLoader.getInstance().getChannelId();
        values.put(StringDecoder.decode(new byte[]{}, 28), channelId);

        // One of two fixed strings, chosen by Helpers.isVivoMobile.
        String vivoFlag = Helpers.isVivoMobile() ? StringDecoder.decode(new byte[]{}, 190) : StringDecoder.decode(new byte[]{}, 44);
        values.put(StringDecryptor.decryptString(new byte[]{}, 168), vivoFlag);

        values.put(StringDecoder.decode(new byte[]{}, 151), StringDecryptor.decryptString(new byte[]{}, 113));

        // These values are written to a fixed URL, not to the page URL passed in.
        String syncUrl = StringDecryptor.decryptString(new byte[]{}, 41);
        setCookies(syncUrl, values);
    }

    /**
     * Reads the cookie map for the URL. Any key absent from it gives null in the TokenInfo, and an
     * empty cookie string gives all three null.
     */
    public static TokenInfo parseAuthInfo(String url) {
        Map<String, String> cookieInfo = parseCookie(url);
        String openIdStr = cookieInfo.get(StringDecoder.decode(new byte[]{}, 241));
        String openId = cookieInfo.get(StringDecoder.decode(new byte[]{}, 195));
        String authToken = cookieInfo.get(StringDecoder.decode(new byte[]{}, 59));
        return new TokenInfo(openIdStr, openId, authToken);
    }

    /**
     * Missing cookies give null fields, and string concatenation then puts the text "null" into
     * the logged tag for each of them.
     */
    public static CallParams parsePluginInfo(String url) {
        Map<String, String> pluginInfo = parseCookie(url);
        String pluginTitle = pluginInfo.get(StringDecryptor.decryptString(new byte[]{}, 8));
        String pluginDesc = pluginInfo.get(StringDecoder.decode(new byte[]{}, 180));
        String pluginName = pluginInfo.get(StringDecoder.decode(new byte[]{}, 135));
        String pluginKey = pluginInfo.get(StringDecoder.decode(new byte[]{}, 251));
        String pluginAlias = pluginInfo.get(StringDecryptor.decryptString(new byte[]{}, 30));
        String pluginTag = StringDecoder.decode(new byte[]{}, 1) + pluginName +
                StringDecoder.decode(new byte[]{}, 242) + pluginDesc +
                StringDecoder.decode(new byte[]{}, 109) + pluginKey +
                StringDecryptor.decryptString(new byte[]{}, 152) + pluginTitle;
        LOG.d(StringDecoder.decode(new byte[]{}, 248), pluginTag);
        CallParams pluginData = new CallParams();
        pluginData.setDeviceId(pluginKey);
        pluginData.setFallbackName(pluginName);
        pluginData.setFallbackDesc(pluginDesc);
        pluginData.setTitle(pluginTitle);
        // The display name is set only when the alias differs from the name; TextUtils.equals
        // treats two nulls as equal, so with both missing nothing is set.
        if (!TextUtils.equals(pluginAlias, pluginName)) {
            pluginData.setDisplayName(pluginAlias);
        }

        return pluginData;
    }

    /**
     * Every value is passed through ResourceLookup.encode before it is stored, so the null token
     * and id from reportDeviceInfo reach encode as null.
     */
    private static HashMap<String, String> buildCommonParams(Context context, String authToken, String openId) {
        HashMap<String, String> values = new HashMap<String, String>();
        fillDeviceIds(values, context);

        String productModel = Device.getProductName();
        productModel = ResourceLookup.encode(productModel);
        values.put(StringDecryptor.decryptString(new byte[]{}, 78), productModel);

        String openIdStr = ResourceLookup.encode(openId);
        values.put(StringDecryptor.decryptString(new byte[]{}, 232), openIdStr);

        String authTokenStr = ResourceLookup.encode(authToken);
        values.put(StringDecryptor.decryptString(new byte[]{}, 118), authTokenStr);

        // Milliseconds since boot from SystemClock, not wall-clock time.
        String clientTime = String.valueOf(SystemClock.elapsedRealtime());
        clientTime = ResourceLookup.encode(clientTime);
        values.put(StringDecryptor.decryptString(new byte[]{}, 167), clientTime);

        // Computed from the entries put so far and added last, so any entry put into the map after
        // this call is not part of the value ParamSigner.buildQuery returned.
        String sign = ParamSigner.buildQuery(context, values);
        values.put(StringDecoder.decode(new byte[]{}, 41), sign);
        return values;
    }

    /**
     * Never returns null: a missing or empty cookie string gives an empty map. Pieces that do not
     * split into exactly two parts are dropped, keys are trimmed, and a repeated key keeps its
     * last value.
     */
    private static Map<String, String> parseCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(cookies)) {
            return info;
        }

        String[] cookiesArray = cookies.split(StringDecryptor.decryptString(new byte[]{}, 160));
        for (String cookie : cookiesArray) {
            if (!TextUtils.isEmpty(cookie)) {
                String[] kvArray = cookie.split(StringDecoder.decode(new byte[]{}, 130));
                if (kvArray.length == 2) {
                    info.put(kvArray[0].trim(), kvArray[1]);
                }
            }
        }

        return info;
    }

    /**
     * Device ids are added only on API 28 and up. With a null IdInfo, two entries holding empty
     * strings are stored instead.
     */
    private static void fillDeviceIds(HashMap<String, String> params, Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 28) {
            // oaid只有在android P及以上才会启用
            IdInfo ids = Device.getDeviceAvalidIds(context);
            if (ids != null) {
                // oaid
                String oaid = "";
                // Only an OaidIdInfo carries an oaid; any other IdInfo stores an empty string
                // under a separate key.
                if (ids instanceof OaidIdInfo) {
                    oaid = ((OaidIdInfo) ids).getOaid();
                    oaid = ResourceLookup.encode(oaid);
                    params.put(StringDecryptor.decryptString(new byte[]{}, 14), oaid);
                } else {
                    params.put(StringDecoder.decode(new byte[]{}, 252), oaid);
                }

                // vaid
                String vaid = ids.getVaid();
                vaid = ResourceLookup.encode(vaid);
                params.put(StringDecryptor.decryptString(new byte[]{}, 75), vaid);
            } else {
                params.put(StringDecoder.decode(new byte[]{}, 183), "");
                params.put(StringDecryptor.decryptString(new byte[]{}, 192), "");
            }
        }

        if (null != context) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The IMEI is added only when the stored preference flag is true and the API level is
            // below 29, so API 28 can carry both the ids above and the IMEI.
            if (sp.getBoolean(StringDecryptor.decryptString(new byte[]{}, 55), false) && sdkVersion < 29) {
                // 获取imei
                String imei = ResourceLookup.encode(Device.getImei(context));
                params.put(StringDecryptor.decryptString(new byte[]{}, 105), imei);
            }
        }
    }

    /**
     * Does nothing for a null URL or a null or empty map. Otherwise each entry becomes its own
     * cookie string (key, separator, value, fixed suffix) passed to setCookie one at a time, so a
     * map of five entries makes five setCookie calls.
     */
    private static void setCookies(String url, Map<String, String> cookieMap) {
        if (url == null || cookieMap == null || cookieMap.size() <= 0) {
            return;
        }

        // 设置cookie，注入一些参数
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        Set<Entry<String, String>> entrySet = cookieMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            StringBuilder sb = new StringBuilder();
            sb.append(key).append(StringDecoder.decode(new byte[]{}, 142)).append(value).append(StringDecryptor.decryptString(new byte[]{}, 211));
            cookieManager.setCookie(url, sb.toString());
        }
    }

    @TargetApi(21)
    public static void removeAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, removal runs with no callback and flush writes the cleared store to disk;
        // older releases use removeAllCookie.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Returns the raw cookie string CookieManager holds for the URL, or null when there is none.
     */
    public static String getCookie2(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

}
