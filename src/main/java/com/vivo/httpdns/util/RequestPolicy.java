/*
 * Decides for each request whether HTTPS is required and whether its parameter map is complete,
 * from the request type and the provider number in Config. Only DnsOverHttpsRequest with provider
 * 3 or 1 is treated differently; every other case returns true.
 */
package com.vivo.httpdns.util;

import androidx.annotation.NonNull;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsOverHttpsRequest;
import com.vivo.httpdns.http.HttpRequest;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 请求策略
 */
public class RequestPolicy {
    private static final String tag = null;
    /**
     * provider为3的DNS over HTTPS请求由配置决定是否使用https
     * @return provider为3的DNS over HTTPS请求返回config.isHttps()，其余请求返回true
     */
    public static boolean requiresHttps(@NonNull HttpRequest request, @NonNull Config config) {
        if (request instanceof DnsOverHttpsRequest && config.getProvider() == 3) {
            return config.isHttps();
        }
        return true;
    }

    /**
     * 校验请求参数有效性
     */
    public static boolean isParamsValid(@NonNull HttpRequest request, Map<String, String> params,
            @NonNull Config config) {
        // For a provider-1 DnsOverHttpsRequest, params must be non-null and hold all four keys;
        // values are not checked, so a key mapped to an empty string still passes, while any other
        // request is valid even with null params.
        if (request instanceof DnsOverHttpsRequest && config.getProvider() == 1) {
            return params != null
                    && params.containsKey(StringDecoder.decode(new byte[] {}, 210))
                    && params.containsKey(StringDecoder.decode(new byte[] {}, 222))
                    && params.containsKey(StringDecoder.decode(new byte[] {}, 153))
                    && params.containsKey(StringDecryptor.decryptString(new byte[] {}, 150));
        }
        return true;
    }
}
