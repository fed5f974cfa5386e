package com.vivo.unionsdk.utils;

/**
 * Edition flags of this SDK build.
 */
public final class MiitHelper {
    /** This build is the domestic edition; the outward (export) edition carries an extra config asset. */
    private static final boolean OUTWARD = false;

    private MiitHelper() {
    }

    public static boolean isOutward() {
        return OUTWARD;
    }
}
