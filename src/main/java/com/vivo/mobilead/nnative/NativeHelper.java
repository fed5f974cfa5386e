package com.vivo.mobilead.nnative;

/** Called when a full-screen ad has shown: counts it with the others (see {@link NativeInit}). */
public final class NativeHelper {

    private NativeHelper() {
    }

    public static void init() {
        NativeInit.notifyAdShow();
    }
}
