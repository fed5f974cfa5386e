package com.vivo.mobilead.net;

import android.text.TextUtils;

import java.nio.charset.Charset;

/** Helpers of the HTTP requests. */
public class HttpBase {

    /** The reply's charset when it names one this JVM knows, else the default, else UTF-8. */
    public static String resolveCharset(String charset, String defaultCharset) {
        for (String name : new String[]{charset, defaultCharset}) {
            try {
                if (!TextUtils.isEmpty(name) && Charset.isSupported(name)) {
                    return name;
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return "UTF-8";
    }
}
