/*
 * Measures a view's width once after layout, converts it to dp into a shared static field and
 * persists it. It also checks whether a key's MD5 hex digest matches either of two static stored
 * values.
 */
package app.ads.bitmap;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import ad.manager.AdManager2;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.toast.DensityUtils;
import app.util3.HexDigests;
import app.util3.PrefsStore;

public class LayoutWidthHelper {
    /**
     * Holds 320 dp until the first layout pass of an observed view replaces it.
     */
    public static int containerWidth = 320;//dp
    public static String fallbackKey = "";
    public static String defaultKey = "";

    public static void observeWidth(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire once; otherwise every later layout
                // pass would overwrite the width and preferences again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                containerWidth = DensityUtils.pxToDp(AdManager2.getManager().getCurrentActivity(), view.getWidth());
                PrefsStore.saveInt(StringDecryptor.decode(new byte[]{}, 227), StringDecoder.decode(new byte[]{}, 198), containerWidth);
            }
        });
    }

    // Compares the MD5 of the given key against the two stored key hashes
    public static boolean isKnownKey(String cacheKey) {
        // Null or empty keys return false without hashing.
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }
        String cacheKey_md5 = HexDigests.md5Hex(cacheKey);
        return defaultKey.equals(cacheKey_md5) || fallbackKey.equals(cacheKey_md5);
    }
}
