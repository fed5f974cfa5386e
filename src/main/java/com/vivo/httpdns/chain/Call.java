package com.vivo.httpdns.chain;

/**
 * Follows a call's chain: told when each step starts, what it answered, and when it ended.
 */
public interface Call<T> {

    void onStart(Interceptor.Chain<T> chain, Interceptor<T> interceptor);

    void onEnd(Interceptor.Chain<T> chain, Interceptor<T> interceptor);

    void onResult(Interceptor.Chain<T> chain, Interceptor<T> interceptor, T result);
}
