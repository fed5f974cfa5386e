package com.vivo.httpdns.http;

/**
 * A server's answer: status code, body, redirect target, and the error met while reading the body.
 */
public class HttpResponse {

    public int code;
    public String body;
    public String location;
    public Exception exception;

    public boolean isRedirect() {
        return code >= 300 && code < 400 && location != null;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean hasException() {
        return exception != null;
    }
}
