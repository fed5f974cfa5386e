package com.vivo.mobilead.net;

import java.io.InputStream;
import java.util.Map;

/** An HTTP reply: its body stream (also as {@code inputStream}), its headers and the charset they name. */
public class Response2 {

    public InputStream inputStream;
    public InputStream body;
    public Map<String, String> headers;
    public String charset;
}
