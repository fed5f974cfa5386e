package app.util3;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /** Decrypts Base64 AES (ECB, PKCS5) data with the given key; throws when key or data are invalid. */
    public static String decryptBase64(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64Codec.decode(data)), StandardCharsets.UTF_8);
    }
}
