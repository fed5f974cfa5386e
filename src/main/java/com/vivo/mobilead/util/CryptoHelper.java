/*
 * Derives a 32-byte key by hashing the app id with SHA-256. encrypt uses the first 16 bytes as the
 * AES key and the last 16 as the CBC IV, while sign uses all 32 as the HMAC-SHA256 key. So
 * getKeyBytes is called first and its result is passed to either method. A null app id is hashed
 * as an empty one.
 */
package com.vivo.mobilead.util;

import android.util.Base64;

import com.vivo.mobilead.manager.AdContextManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and signs the ad requests with a key derived from the app's id: AES for an encrypted URL,
 * HMAC-SHA256 over the sorted parameters for a signature.
 */
public final class CryptoHelper {

    /** The parameter that carries the signature. */
    public static final String SIGN_PARAM = "sign";

    private static final CryptoHelper INSTANCE = new CryptoHelper();

    private CryptoHelper() {
    }

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    public byte[] getKeyBytes() throws Exception {
        String appId = AdContextManager.getInstance().getAppId();
        return MessageDigest.getInstance("SHA-256").digest((appId == null ? "" : appId).getBytes(StandardCharsets.UTF_8));
    }

    public String encrypt(String text, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
        // The ciphertext is Base64 in the URL-safe alphabet with no line breaks, so it can go into
        // a URL as it is.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public Map<String, String> sign(Map<String, String> params, byte[] key) throws Exception {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts the pairs by key, so the same parameters sign alike in any order:
        // {b=2, a=1} becomes "a=1&b=2&", trailing & included.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Each byte becomes two lowercase hex digits, so the signature is 64 characters long.
            hex.append(String.format("%02x", b));
        }
        Map<String, String> signature = new HashMap<>();
        signature.put(SIGN_PARAM, hex.toString());
        return signature;
    }
}
