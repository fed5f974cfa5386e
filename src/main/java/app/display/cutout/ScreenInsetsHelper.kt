/*
 * Base vendor helper that reports no cutout and reads an inset from a system dimension resource
 * looked up by name. getStatusBarInsets passes that inset to getRotatedInsets, which puts it on
 * the edge matching the current display rotation. Subclasses can override hasCutout and
 * getStatusBarInsets, but the rotation mapping is final and shared by all of them.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.lang.reflect.InvocationTargetException

open class ScreenInsetsHelper {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun hasCutout(activity: Context): Boolean {
        return false
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    open fun getStatusBarInsets(activity: Context): Rect {
        val identifier = activity.resources.getIdentifier(
            StringDecoder.decode(byteArrayOf(), 250),
            StringDecryptor.decryptString(byteArrayOf(), 53),
            StringDecoder.decode(byteArrayOf(), 107)
        )
        // getIdentifier returns 0 when no resource matches, so the inset falls back to 0.
        val px = if (identifier > 0) {
            activity.resources.getDimensionPixelOffset(identifier)
        } else {
            0
        }
        return getRotatedInsets(activity, px)
    }

    /** Puts the given inset on the screen edge matching the current display rotation. */
    fun getRotatedInsets(context: Context, px: Int): Rect {
        val wm = context.getSystemService(StringDecoder.decode(byteArrayOf(), 68)) as WindowManager
        val display = wm.defaultDisplay
        // With px 80, ROTATION_90 gives Rect(80,0,0,0), ROTATION_270 gives Rect(0,0,80,0) and
        // ROTATION_0 gives Rect(0,80,0,0); ROTATION_180 gets no inset.
        return when (display.rotation) {
            Surface.ROTATION_90 -> Rect(px, 0, 0, 0)
            Surface.ROTATION_270 -> Rect(0, 0, px, 0)
            Surface.ROTATION_0 -> Rect(0, px, 0, 0)
            else -> Rect(0, 0, 0, 0)
        }
    }
}
