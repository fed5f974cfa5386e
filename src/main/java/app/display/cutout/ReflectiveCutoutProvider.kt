/*
 * Detects a cutout and its height by loading a class through the context's class loader and
 * calling its no-argument methods by reflection. getStatusBarInsets reads a boolean flag and an
 * int array, then passes the height to getRotatedInsets; hasCutout delegates to
 * isCutoutByReflection.
 */
package app.display.cutout

import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.StringDecryptor

class ReflectiveCutoutProvider : ScreenInsetsHelper() {

    override fun getStatusBarInsets(context: Context): Rect {
        var inset = 0

        try {
            val clazz = context.classLoader.loadClass(StringDecoder.decode(byteArrayOf(), 125))
            val hasDisplayCutout = (clazz.getMethod(StringDecryptor.decryptString(byteArrayOf(), 35)).invoke(clazz)
                ?: throw NullPointerException(StringDecryptor.decryptString(byteArrayOf(), 10))) as Boolean

            // The second element of the returned array holds the cutout height.
            val cutoutValues = (clazz.getMethod(StringDecoder.decode(byteArrayOf(), 136))
                .invoke(clazz) ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 205))) as IntArray

            if (hasDisplayCutout) {
                // Index 1 is read only when the flag is true; an array shorter than two elements
                // throws, and the catch leaves inset at 0.
                inset = (cutoutValues[1]).toString().toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return getRotatedInsets(context, inset)
    }

    fun isCutoutByReflection(context: Context): Boolean {
        // Only a missing class or method gives false; a null result, a wrong result type or a
        // failing call propagates to the caller.
        return try {
            val clazz = context.classLoader.loadClass(StringDecoder.decode(byteArrayOf(), 180))

            (clazz.getMethod(StringDecoder.decode(byteArrayOf(), 157))
                .invoke(clazz) ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 141))) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            false
        }
    }

    override fun hasCutout(context: Context): Boolean {
        return isCutoutByReflection(context)
    }

}
