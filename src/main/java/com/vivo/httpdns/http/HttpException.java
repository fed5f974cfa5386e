package com.vivo.httpdns.http;

import java.io.IOException;

/**
 * A request that got no answer from its server.
 */
public class HttpException extends IOException {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
