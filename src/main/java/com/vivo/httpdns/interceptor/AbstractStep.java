package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.chain.Interceptor;

/**
 * Base of the chain's steps: a step has a name that the tracer and the logs show.
 */
public abstract class AbstractStep<T> implements Interceptor<T> {

    private final String name;

    public AbstractStep(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
