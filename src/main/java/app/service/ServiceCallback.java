package app.service;

import app.version.listener.callback.ResultCallback;

/** Takes the callback that the account token is handed to. */
public interface ServiceCallback {
    void register(ResultCallback callback);
}
