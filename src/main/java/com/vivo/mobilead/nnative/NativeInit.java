package com.vivo.mobilead.nnative;

/** Counts the ads shown in this process and when the last one showed. */
public final class NativeInit {

    private static int showCount;
    private static long lastShowTime;

    private NativeInit() {
    }

    public static synchronized void notifyAdShow() {
        showCount++;
        lastShowTime = System.currentTimeMillis();
    }

    public static synchronized int getShowCount() {
        return showCount;
    }

    public static synchronized long getLastShowTime() {
        return lastShowTime;
    }
}
