package com.vivo.mobilead.antifraud.net;

import android.content.Context;

import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.antifraud.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts the id request's body to the id server on the anti-fraud thread of its callback and hands the reply to
 * the callback; a failure is tried again while the callback allows it. Failure codes: 0 no server address,
 * 1 connection failed, 2 HTTP error.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 10000;

    private HttpRequest request;
    private Map<String, String> headers;
    public boolean otherError;
    public int attempt;
    public int maxAttempts;
    public byte[] body;
    public String packageName = "";

    public HttpClient setRequest(HttpRequest request) {
        this.request = request;
        return this;
    }

    /** Sends the body; {@code otherError} marks a body that already tells of an error, so no id can come of it. */
    public void send(byte[] body, boolean otherError, Map<String, String> headers, Callback<?> callback) {
        this.body = body;
        this.otherError = otherError;
        this.headers = headers;
        this.attempt = 0;
        this.maxAttempts = Math.max(1, callback.maxAttempts);
        Context context = AppContextHolder.context;
        this.packageName = context == null ? "" : context.getPackageName();
        callback.client = this;
        post(callback);
    }

    private void post(final Callback<?> callback) {
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                execute(callback);
            }
        }, callback.threadType);
    }

    private void execute(Callback<?> callback) {
        if (request == null || request.getUrl() == null) {
            callback.onFailure("no id server", 0);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("X-App-Id", request.getAppId());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure("HTTP " + code, 2);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                    reply.write(buffer, 0, count);
                }
                callback.onSuccess(reply.toString(StandardCharsets.UTF_8.name()));
            }
        } catch (IOException e) {
            callback.onFailure(String.valueOf(e), 1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The reply's receiver, on anti-fraud thread {@code threadType}; it allows {@code maxAttempts} tries. */
    public static class Callback<T> {
        public HttpClient client;
        private final int threadType;
        private final int maxAttempts;

        public Callback(boolean async, int maxAttempts) {
            this.threadType = async ? 2 : 3;
            this.maxAttempts = maxAttempts;
        }

        public void onSuccess(String response) {
        }

        /** Tries again while attempts are left and returns false; returns true once the request has failed for good. */
        public boolean onFailure(String error, int code) {
            if (client != null && client.attempt + 1 < client.maxAttempts) {
                client.attempt++;
                client.post(this);
                return false;
            }
            return true;
        }
    }
}
