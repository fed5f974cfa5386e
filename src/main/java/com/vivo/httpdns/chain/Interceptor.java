package com.vivo.httpdns.chain;

import com.vivo.httpdns.call.DnsCall;

import java.io.IOException;

/**
 * One step of a call's chain. A step answers by itself or hands on to the steps after it.
 */
public interface Interceptor<T> {

    String getName();

    T intercept(Chain<T> chain) throws IOException;

    /** The rest of the chain, as seen by a step. */
    interface Chain<T> {

        /** Runs the next step (and those after it) and returns its answer. */
        T proceed() throws IOException;

        /** The next step, or null when the step is the last. */
        Interceptor<T> next();

        DnsCall<T> getCall();
    }
}
