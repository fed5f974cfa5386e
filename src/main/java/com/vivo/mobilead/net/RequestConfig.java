package com.vivo.mobilead.net;

/** Gets a request's parsed result. */
public interface RequestConfig {

    void onResponse(Object result);
}
