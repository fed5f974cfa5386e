package com.vivo.unionsdk;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * The union SDK's server addresses and its string lookup by resource name. Each address comes
 * from the system property of the same name with the prefix "unionsdk." (empty when unset).
 */
public final class ResourceLookup {
    public static String configUrl = System.getProperty("unionsdk.configUrl", "");
    public static String reportUrl = System.getProperty("unionsdk.reportUrl", "");
    public static String reportPayUrl = System.getProperty("unionsdk.reportPayUrl", "");
    public static String reportOrdersUrl = System.getProperty("unionsdk.reportOrdersUrl", "");
    public static String pluginName = System.getProperty("unionsdk.pluginName", "");
    public static String pluginInfoUrl = System.getProperty("unionsdk.pluginInfoUrl", "");

    private ResourceLookup() {
    }

    /** The app's string resource of that name, or "" when there is none. */
    public static String getString(String name) {
        Context context = SdkEnvironment.getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
