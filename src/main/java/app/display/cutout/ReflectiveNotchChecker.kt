/*
 * Reports a cutout when a static vendor method, found with Class.forName, returns true for either
 * of two feature flags.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import app.crypto.StringDecryptor

/**
 * Detects a cutout by reflectively calling a static vendor method that takes a feature flag.
 */
@SuppressLint("PrivateApi")
class ReflectiveNotchChecker : ScreenInsetsHelper() {
    fun checkFlag(flag: Int): Boolean {
        // A missing class or method yields false; a null result or any other reflection failure
        // propagates.
        return try {
            val clazz = Class.forName(StringDecryptor.decryptString(byteArrayOf(), 172))
            val get = clazz.getMethod(StringDecryptor.decryptString(byteArrayOf(), 14), Int::class.java)
            (get.invoke(clazz, flag) ?: throw NullPointerException(StringDecryptor.decryptString(byteArrayOf(), 176))) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            false
        }
    }

    override fun hasCutout(context: Context): Boolean {
        // The non-short-circuit or always queries both flags.
        return checkFlag(0x00000020) or checkFlag(0x00000008)
    }
}
