/*
 * Builds a reply around the connection's stream, giving the same stream as both inputStream and
 * body, and takes the charset from the Content-Type header's charset parameter.
 */
package com.vivo.mobilead.net;

import java.io.InputStream;
import java.util.Map;

/** A reply as the connection gives it; the charset comes from its Content-Type header. */
public class HttpResponse extends Response2 {

    public HttpResponse(InputStream stream, Map<String, String> headers) {
        this.inputStream = stream;
        this.body = stream;
        this.headers = headers;
        this.charset = null;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                    for (String part : header.getValue().split(";")) {
                        part = part.trim();
                        // For "text/html; charset=UTF-8" the second part yields "UTF-8", keeping
                        // its case; a later charset= part overwrites an earlier one.
                        if (part.toLowerCase().startsWith("charset=")) {
                            this.charset = part.substring("charset=".length());
                        }
                    }
                }
            }
        }
    }
}
