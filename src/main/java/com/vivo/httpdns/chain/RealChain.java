/*
 * Runs a list of steps as a chain. Each proceed hands the current step a chain that starts one
 * place further on, and the step may call proceed on it to run the rest. When the call has a
 * listener, it hears onStart before the step runs and onResult only when the step returns. It
 * hears onEnd even when the step throws.
 */
package com.vivo.httpdns.chain;

import com.vivo.httpdns.call.DnsCall;

import java.io.IOException;
import java.util.List;

/**
 * The chain from one position on: proceeding runs the step at that position with the chain after it,
 * telling the call's tracer about the step.
 */
public class RealChain<T> implements Interceptor.Chain<T> {

    private final List<Interceptor<T>> interceptors;
    private final int index;
    private final DnsCall<T> call;

    public RealChain(List<Interceptor<T>> interceptors, int index, DnsCall<T> call) {
        this.interceptors = interceptors;
        this.index = index;
        this.call = call;
    }

    @Override
    public T proceed() throws IOException {
        // Proceeding past the end fails, so the last step must answer by itself.
        if (index >= interceptors.size()) {
            throw new IOException("no step after the last one");
        }
        Interceptor<T> interceptor = interceptors.get(index);
        // Built fresh on each proceed; this chain's index is never changed.
        RealChain<T> rest = new RealChain<>(interceptors, index + 1, call);
        Call<T> listener = call.getListener();
        if (listener != null) {
            listener.onStart(rest, interceptor);
        }
        T result;
        try {
            result = interceptor.intercept(rest);
            if (listener != null) {
                listener.onResult(rest, interceptor, result);
            }
        } finally {
            if (listener != null) {
                listener.onEnd(rest, interceptor);
            }
        }
        return result;
    }

    @Override
    public Interceptor<T> next() {
        // The chain handed to step i has index i + 1, so this gives the step after i, or null
        // after the last one.
        return index < interceptors.size() ? interceptors.get(index) : null;
    }

    @Override
    public DnsCall<T> getCall() {
        return call;
    }
}
