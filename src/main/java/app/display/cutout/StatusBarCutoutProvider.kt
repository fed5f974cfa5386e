/*
 * Takes the status-bar inset from a dimension resource found by name, falling back to the
 * superclass when that gives zero. Reports a cutout when a system property, read through a
 * reflective static getter, equals an expected string.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.StringDecryptor

class StatusBarCutoutProvider : ScreenInsetsHelper() {

    override fun getStatusBarInsets(context: Context): Rect {
        @SuppressLint("InternalInsetResource", "DiscouragedApi")
        val resourceId = context.resources.getIdentifier(
            StringDecryptor.decryptString(byteArrayOf(), 182),
            StringDecryptor.decryptString(byteArrayOf(), 3),
            StringDecryptor.decryptString(byteArrayOf(), 220)
        )

        // getIdentifier returns 0 when nothing matches, so a missing resource gives an inset of 0.
        val inset = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }

        // Zero, from a missing or zero-sized resource, defers to ScreenInsetsHelper's default
        // instead of rotating 0.
        return if (inset == 0) {
            super.getStatusBarInsets(context)
        } else {
            getRotatedInsets(context, inset)
        }
    }

    val className = StringDecryptor.decryptString(byteArrayOf(), 207)

    /**
     * Reads a value through a static two-argument lookup method on [className];
     * returns [defaultValue] on any failure.
     */
    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String, defaultValue: String): String {
        var value: String = defaultValue

        try {
            val clazz = Class.forName(className)
            val get = clazz.getMethod(StringDecryptor.decryptString(byteArrayOf(), 187), String::class.java, String::class.java)
            // A null result is thrown as a NullPointerException and caught below, so value keeps
            // defaultValue.
            value = (get.invoke(clazz, key, defaultValue) ?: throw NullPointerException(StringDecryptor.decryptString(byteArrayOf(), 4))) as String
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (ignore: Throwable) {
        }
        return value
    }

    override fun hasCutout(context: Context): Boolean {
        // On any failure getSystemProperty returns the second argument, which is then compared
        // like a real value.
        return getSystemProperty(StringDecryptor.decryptString(byteArrayOf(), 114), StringDecoder.decode(byteArrayOf(-120), 184)) == StringDecryptor.decryptString(byteArrayOf(), 6)
    }

}
