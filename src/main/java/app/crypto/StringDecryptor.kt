/*
 * Turns Base64 text held in a byte array into a string via StringDecoder; decode and decrypt only
 * forward to decryptString.
 */
package app.crypto

import app.util3.Base64Codec

/**
 * 核心功能：解密字符串
 * 主要用途：针对单一字符串的解密（先 Base64 解码，再用密钥 i 解密）
 */
object StringDecryptor {
    @JvmStatic
    fun decryptString(src: ByteArray, i: Int): String {

        // Kotlin's String(ByteArray) reads src as UTF-8 before Base64 decoding.
        val src_bytes = Base64Codec.decode(String(src))
        val result = StringDecoder.decode(src_bytes, i)

        return result
    }

    @JvmStatic
    fun decode(src: ByteArray, i: Int): String = decryptString(src, i)

    @JvmStatic
    fun decrypt(src: ByteArray, i: Int): String = decryptString(src, i)
}
