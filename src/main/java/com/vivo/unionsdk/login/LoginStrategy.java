package com.vivo.unionsdk.login;

import android.content.Context;

/**
 * A way of reaching the service app. It reports its state to the callback: 0 connected, 3 the
 * connection failed, 4 no service app that this SDK can use.
 */
public abstract class LoginStrategy {
    protected Context context;
    protected String clientKey;
    protected int clientType;
    protected ResultCallback resultCallback;

    public interface ResultCallback {
        void onStatusChanged(int status);
    }

    public LoginStrategy(Context context, String clientKey, int clientType, ResultCallback resultCallback) {
        this.context = context;
        this.clientKey = clientKey;
        this.clientType = clientType;
        this.resultCallback = resultCallback;
    }

    public void start() {
        connect();
    }

    /** Stops reporting; a newer strategy takes over. */
    public void cancel() {
        resultCallback = null;
    }

    public abstract void connect();
}
