package com.vivo.httpdns;

/**
 * Result of an asynchronous resolution.
 */
public interface DnsCallback<T> {

    void succeed(T result);

    void failed(int code, String message);
}
