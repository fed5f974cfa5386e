/*
 * Abstract base for requests that keeps the type, URL and an optional callback, and leaves
 * response parsing and headers to subclasses. The cancelled and ready flags are volatile and
 * changed only through plain setters, so a change made on one thread is seen by others.
 */
package com.vivo.mobilead.net;

import java.util.Map;

import app.crypto.StringDecoder;

public abstract class BaseRequest<T> extends BaseHttp {
    private volatile boolean cancelled = false;
    private volatile boolean ready = false;
    private final int requestType;
    private final String url;
    public RequestConfig callback;

    public BaseRequest(int requestType, String url, RequestConfig callback) {
        this.requestType = requestType;
        this.url = url;
        this.callback = callback;
    }

    /**
     * Does nothing when no callback was given.
     */
    public void deliver(T result) {
        if(null != callback) {
            callback.onResponse(result);
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public abstract T parse(Response2 response) throws RequestException;

    public abstract Map<String, String> getHeaders();

    public String getDefaultValue() {
        return StringDecoder.decode(new byte[]{}, 145);
    }

    public String getUrl() {
        return url;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
