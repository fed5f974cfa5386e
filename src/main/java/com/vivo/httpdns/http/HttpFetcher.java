/*
 * Performs one GET to the request's current server and returns what came back. HTTPS connections
 * get the given socket factory and hostname verifier when these are set. The status code, the
 * Location header and the body are copied into a response. A failed connection or status read
 * records the error on the request and throws HttpException. A failed body read is kept in the
 * response instead.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends one GET of a request to its current server and reads the answer; redirects are returned, not followed.
 */
public class HttpFetcher {

    /**
     * The same limit is used for connecting and for reading.
     */
    private static final int TIMEOUT_MS = 5000;

    private final HttpRequest request;
    private final Config config;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;

    public HttpFetcher(HttpRequest request, Config config, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.config = config;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    public HttpResponse fetch() throws HttpException {
        String url = request.getUrl(config);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Plain HTTP connections, or a null factory or verifier, fall back to the connection's
            // defaults.
            if (connection instanceof HttpsURLConnection) {
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }
                if (hostnameVerifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
            }
            // A 3xx comes back with its code and Location so the caller can decide what to do with
            // it.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            HttpResponse response = new HttpResponse();
            // This call opens the connection, so failing to reach the server ends up in the outer
            // catch.
            response.code = connection.getResponseCode();
            response.location = connection.getHeaderField("Location");
            try {
                // From 400 up the error stream is read, and it may be null; in that case the body
                // is "".
                InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                response.body = in == null ? "" : read(in);
            } catch (IOException e) {
                // Keeping the exception here still returns the code and Location already read.
                response.exception = e;
            }
            return response;
        } catch (IOException e) {
            // The request keeps the error text, and the thrown exception's message is the URL.
            request.setErrorMessage(e.toString());
            throw new HttpException(url, e);
        } finally {
            // Disconnects after the body is fully read or has failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until -1, decodes the bytes as UTF-8, and closes the stream in
     * every case.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count = input.read(buffer); count != -1; count = input.read(buffer)) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
