package com.vivo.httpdns.manager;

/**
 * Receives the response of an asynchronous resolution.
 */
public interface ResultListener<T> {

    void onResult(T result);
}
