package com.vivo.unionsdk.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets a method through once: a second call with the same signature is intercepted.
 */
public final class DoubleCallInterceptor {
    private static final Set<String> CALLED = new HashSet<>();

    private DoubleCallInterceptor() {
    }

    public static synchronized boolean intercept(String signature) {
        return !CALLED.add(signature);
    }
}
