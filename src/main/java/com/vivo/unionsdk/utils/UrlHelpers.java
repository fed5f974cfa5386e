/*
 * Builds request URLs and parameter maps. It appends encoded query pairs, reads a URL's query back
 * into a map and strips the query and fragment from a URL. It also adds package, device and
 * account fields to a map and builds the signature pair for POST bodies.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.SdkEnvironment;
import com.vivo.unionsdk.net.ParamSigner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and takes apart the URLs and request parameters of the union SDK.
 */
public final class UrlHelpers {
    public static final String SIGN_PARAM = "signature";

    private UrlHelpers() {
    }

    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        char separator = sb.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return sb.toString();
    }

    /**
     * A null key or value becomes empty, so it yields key= rather than the text null, and an
     * encoding failure also gives an empty string.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static Map<String, String> getUriQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        Uri uri = Uri.parse(url);
        // A name repeated in the query keeps only its first value, because getQueryParameter
        // returns the first occurrence.
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** The name and value of the signature that goes with a POST body. */
    public static String[] getSignParamForPostRequest(HashMap<String, String> params) {
        String sign = ParamSigner.buildQuery(SdkEnvironment.getContext(), params);
        return new String[]{SIGN_PARAM, sign};
    }

    /** The URL without its query and fragment. */
    public static String getPureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /** Adds the package, version, device model and the logged-in account to the request parameters. */
    public static void appendAccountGeneralParams(Activity activity, Map<String, String> params) {
        params.put("packageName", activity.getPackageName());
        params.put("version", Helpers.formatPackageVersion(activity));
        params.put("model", Device.getProductName());
        // The two account fields are added only when the SDK holds call parameters for this
        // package; otherwise the map gets just the three general fields.
        CallParams account = SdkInfoManager.getInstance().getInfoByPackage(activity.getPackageName());
        if (account != null) {
            params.put("openId", account.getOpenId());
            params.put("authToken", account.getAuthToken());
        }
    }
}
