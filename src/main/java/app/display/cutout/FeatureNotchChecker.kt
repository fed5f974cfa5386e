/*
 * Reports a cutout when the package manager declares the system feature whose name StringDecryptor
 * returns.
 */
package app.display.cutout

import android.content.Context
import app.crypto.StringDecryptor

class FeatureNotchChecker : ScreenInsetsHelper() {

    override fun hasCutout(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(StringDecryptor.decryptString(byteArrayOf(), 6))
    }

}
