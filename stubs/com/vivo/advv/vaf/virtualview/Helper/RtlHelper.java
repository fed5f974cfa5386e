// Stand-in for the ad SDK's template engine (a VirtualView copy): mirrors a template gravity for right-to-left.
package com.vivo.advv.vaf.virtualview.Helper;

public final class RtlHelper {

    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private RtlHelper() {
    }

    /** Swaps the template's left and right gravity bits. */
    public static int resolveRtlGravity(int gravity) {
        int mirrored = gravity & ~(LEFT | RIGHT);
        if ((gravity & LEFT) != 0) {
            mirrored |= RIGHT;
        }
        if ((gravity & RIGHT) != 0) {
            mirrored |= LEFT;
        }
        return mirrored;
    }
}
