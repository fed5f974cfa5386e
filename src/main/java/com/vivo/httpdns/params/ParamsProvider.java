package com.vivo.httpdns.params;

import com.vivo.httpdns.http.HttpRequest;

import java.util.Map;

/**
 * The device and app parameters that HTTP-DNS and config requests carry.
 */
public interface ParamsProvider {

    String getDeviceId();

    Map<String, String> getExtendedParams();

    String getUuid();

    String getAppId();

    Map<String, String> getBaseParams();

    String getSdkVersion();

    Map<String, String> getRequestParams(HttpRequest request);

    void putParam(Map<String, String> params, String key, String value);
}
