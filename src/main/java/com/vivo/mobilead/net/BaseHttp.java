package com.vivo.mobilead.net;

/**
 * An HTTP exchange that gives its parsed result, or throws the request's error. A request description alone
 * isn't sent: {@link HttpRequest} sends it.
 */
public abstract class BaseHttp {

    public Object execute() throws RequestException {
        throw new RequestException(40216, getClass().getSimpleName() + " is sent by an HttpRequest");
    }

    public Object executeWithRetry(int count) throws RequestException {
        RequestException last = new RequestException(40216, "no attempt");
        for (int i = 0; i < count; i++) {
            try {
                return execute();
            } catch (RequestException e) {
                last = e;
            }
        }
        throw last;
    }
}
