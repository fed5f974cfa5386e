// Stand-in for the ad SDK's template engine (a VirtualView copy): its text helper.
package com.vivo.advv;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
