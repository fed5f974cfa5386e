/*
 * Computes a lowercase hexadecimal digest of a string, using a hash algorithm whose name
 * StringDecryptor produces at run time.
 */
package com.vivo.mobilead.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.StringDecryptor;

public class DigestUtil {

    /**
     * Uppercase lookup table indexed by a 4-bit value from 0 to 15; digestHex lowercases the final
     * string anyway.
     */
    private static final char[] HEX_DIGITS =
            new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                    'F'};

    /**
     * Hashes data.getBytes() in the platform default charset, so the same text can hash
     * differently under another default; throws NoSuchAlgorithmException if the named algorithm is
     * unavailable.
     */
    public static final String digestHex(String data) throws NoSuchAlgorithmException {
        try {
            byte[] bytes = data.getBytes();
            MessageDigest digest = MessageDigest.getInstance(StringDecryptor.decryptString(new byte[] {66, 85, 70, 48, 10}, 72));
            digest.update(bytes);
            byte[] result = digest.digest();
            final int len = result.length;
            // Each digest byte becomes two characters, so the output is twice as long as the
            // digest.
            final char[] hex = new char[len << 1];
            int hexIdx = 0;
            for (int i = 0; i < len; i++) {
                final byte b = result[i];
                // The byte is sign-extended to an int, so the mask is needed: byte 0xAB is -85,
                // becomes 0xFFFFFFAB, and >>> 4 then & 0xf gives 10, which maps to 'A'.
                hex[hexIdx++] = HEX_DIGITS[(b >>> 4) & 0xf];
                hex[hexIdx++] = HEX_DIGITS[b & 0xf];
            }
            return new String(hex).toLowerCase();
        } catch (Exception e) {
            throw e;
        }
    }
}
