/*
 * Holds everything one DNS resolution needs (client context, request, config, TLS factory and
 * verifier, cache manager and chain listener) and runs the subclass's runChain in one of two ways.
 * execute runs it on the caller's thread and then calls client.onEvent. enqueue wraps a callback
 * in an AsyncCall for the client's queue, and that task calls client.onTaskFinished when done.
 */
package com.vivo.httpdns.call;

import androidx.annotation.NonNull;

import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.chain.Call;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsCacheManager;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.manager.BaseTask;
import com.vivo.httpdns.manager.ResolverContext;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecryptor;

/**
 * 用以承载执行的变量
 */
public abstract class BaseCall<T> implements DnsCall<T> {
    public final ResolverContext client;
    public final HttpRequest http;
    public Config config;
    private SSLSocketFactory sslFactory;
    private HostnameVerifier verifier;
    private DnsCacheManager resources;
    private Call<T> listener;

    public BaseCall(@NonNull ResolverContext client, @NonNull HttpRequest http,
                    @NonNull Config config, SSLSocketFactory sslFactory, HostnameVerifier verifier, Call<T> listener) {
        this.client = client;
        this.http = http;
        this.config = config;
        this.sslFactory = sslFactory;
        this.verifier = verifier;
        // The cache manager is read from the client once, here, and getResources returns this same
        // reference afterwards.
        this.resources = client.getDnsCache();
        this.listener = listener;
    }

    /**
     * Nothing runs on this thread; the result reaches the callback only from AsyncCall.runTask,
     * after the client has taken the task from its queue.
     */
    public void enqueue(DnsCallback<T> callback) {
        client.enqueue(new AsyncCall(callback));
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() {
        return sslFactory;
    }

    @Override
    public Call<T> getListener() {
        return listener;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public HttpRequest getHttp() {
        return http;
    }

    @Override
    public HostnameVerifier getVerifier() {
        return verifier;
    }

    /**
     * Runs on the calling thread; client.onEvent is reached only if runChain returns, so an
     * IOException skips it and passes straight to the caller.
     */
    public T execute() throws IOException {
        T result = runChain();

        client.onEvent(this);

        return result;
    }

    @Override
    public DnsCacheManager getResources() {
        return resources;
    }

    public abstract T runChain() throws IOException;

    public final class AsyncCall extends BaseTask {
        private final DnsCallback<T> callback;

        public AsyncCall(DnsCallback<T> callback) {
            super(StringDecryptor.decryptString(new byte[]{}, 37), new Object[]{""});
            this.callback = callback;
        }

        @Override
        public void runTask() {
            try {
                T value = runChain();

                callback.succeed(value);
            } catch (IOException e) {
                this.callback.failed(500, e.toString());
            }

            // Reached after either succeed or failed returns, so the client hears of the task
            // ending on both outcomes.
            client.onTaskFinished(this);
        }
    }
}
