/*
 * Computes the usable area of an activity's window by shrinking its visible display frame by the
 * display-cutout insets. On API 28 and later the insets come from the platform DisplayCutout on
 * the decor view's root insets. On API 26–27 they come from a helper picked by device brand. On
 * earlier versions the frame is left unchanged. hasNotch makes the same version split, so both
 * answers come from the same source.
 */
package app.display.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import android.view.WindowInsets
import androidx.annotation.RequiresApi
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.lang.reflect.InvocationTargetException
import java.util.Locale

object SafeAreaHelper {
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getSafeArea(activity: Activity): Rect {
        val accumulated = getVisibleFrame(activity)
        val buildVersion = Build.VERSION.SDK_INT
        val cutout = when {
            buildVersion >= Build.VERSION_CODES.P -> getCutoutInsets(activity)
            buildVersion >= Build.VERSION_CODES.O -> getVendorInsets(activity)
            else -> Rect(0, 0, 0, 0)
        }

        // Left and top edges move inward by adding and right and bottom by subtracting; for
        // example, frame (0,0,1080,2280) with a top inset of 80 becomes (0,80,1080,2280).
        accumulated.left += cutout.left
        accumulated.top += cutout.top
        accumulated.right -= cutout.right
        accumulated.bottom -= cutout.bottom

        return accumulated
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun hasNotch(activity: Activity): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> getDisplayCutout(activity) != null
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> getVendorHelper().hasCutout(activity)
            else -> false
        }
    }

    fun getVisibleFrame(activity: Activity): Rect {
        val displayFrame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(displayFrame)
        return displayFrame
    }

    /** Picks a manufacturer-specific helper based on the device brand. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getVendorHelper(): ScreenInsetsHelper {
        // Upper-casing with Locale.ROOT keeps the match the same under any device locale. Each
        // branch compares against a decoded value, and unmatched brands get the base helper, which
        // reports no cutout.
        return when (getBrand().uppercase(Locale.ROOT)) {
            StringDecryptor.decryptString(byteArrayOf(), 84) -> StatusBarCutoutProvider()
            StringDecoder.decode(byteArrayOf(), 202) -> FeatureNotchChecker()
            StringDecryptor.decryptString(byteArrayOf(), 130) -> ReflectiveNotchChecker()
            StringDecryptor.decryptString(byteArrayOf(), 198) -> ReflectiveCutoutProvider()
            else -> ScreenInsetsHelper()
        }
    }

    fun getBrand(): String {
        return Build.BRAND
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getVendorInsets(activity: Activity): Rect {
        val helper = getVendorHelper()
        // The vendor inset is applied only when the helper reports a cutout; otherwise an empty
        // Rect leaves the frame unchanged.
        return if (helper.hasCutout(activity)) {
            helper.getStatusBarInsets(activity)
        } else {
            Rect()
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun getCutoutInsets(activity: Activity): Rect {
        val cutout = getDisplayCutout(activity)
            ?: return Rect()

        // Safe insets are distances from each screen edge, the form getSafeArea expects to offset
        // by.
        return Rect(
            cutout.safeInsetLeft,
            cutout.safeInsetTop,
            cutout.safeInsetRight,
            cutout.safeInsetBottom
        )
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun getDisplayCutout(activity: Activity): DisplayCutout? {
        // When the root insets are absent, the safe call yields null, so getCutoutInsets returns
        // an empty Rect and hasNotch reports false.
        val rootWindowInsets = activity.window.decorView.rootWindowInsets as WindowInsets?
        return rootWindowInsets?.displayCutout
    }
}
