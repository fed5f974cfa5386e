/*
 * Encrypts text to Base64 and decrypts Base64 back to text with a symmetric cipher. The
 * transformation and key algorithm names come from StringDecoder and StringDecryptor calls. Both
 * directions build the IV from the bytes of the iv string and the key from toSecretKey, so a
 * matching iv and key string must be passed to decrypt what encrypt produced.
 */
package com.vivo.httpdns.util;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AesCrypto
{
  private static final String localKey = null;
  
  private static final String localIv = null;
  
  public static final String sharedKey = null;
  
  public static final String sharedIv = null;
  
  public static final String sharedSalt = null;
  
  public static String decrypt(String data, String iv, String key)
    throws Exception
  {
    // Flag 0 is Base64.DEFAULT, the same flag encrypt uses, so encrypt's output decodes here
    // unchanged.
    byte[] bytes = Base64.decode(data, 0);
    // getBytes uses the platform default charset, and if the cipher rejects the IV length, init
    // throws.
    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
    SecretKey secretKey = toSecretKey(key);

    Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{},33));

    // Mode 2 is Cipher.DECRYPT_MODE.
    cipher.init(2, secretKey, ivSpec);
    
    byte[] decrypted = cipher.doFinal(bytes);
    // Decodes the plaintext bytes with the default charset, which mirrors data.getBytes() in
    // encrypt.
    return new String(decrypted);
  }
  
  public static String encrypt(String data, String iv, String key)
    throws Exception
  {
    byte[] bytes = null;
    
    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());   
    SecretKey secretKey = toSecretKey(key);
    
    Cipher cipher = Cipher.getInstance(StringDecryptor.decryptString(new byte[]{},43));
    // Mode 1 is Cipher.ENCRYPT_MODE.
    cipher.init(1, secretKey, ivSpec);
    byte[] plaintext = data.getBytes();
    
    bytes = cipher.doFinal(plaintext);
    return Base64.encodeToString(bytes, 0);
  }
  
  public static SecretKey toSecretKey(String key)
    throws NoSuchAlgorithmException
  {
    // The key string's bytes are the raw key material with no derivation, so a key of a length the
    // cipher rejects fails at cipher.init.
    SecretKey secretKey = new SecretKeySpec(key.getBytes(), StringDecryptor.decryptString(new byte[]{},44));

    return secretKey;
  }
}
