/*
 * Encrypts and decrypts payloads for the SDK. Plaintext is AES-encrypted by native code under a
 * caller-supplied key and a fresh 16-byte IV, the key is RSA-wrapped by native code, and the
 * pieces are serialized as a CryptoPacket. The form-style entry points (maps, query templates,
 * text) turn their input into bytes, pass it through encryptBytes, and Base64-encode the packet
 * with flags 11. Decryption reverses this through decodeBase64, decryptBytes and PacketParser. One
 * lazily created instance is shared but holds no state between calls. Most methods log a failure,
 * rethrow a SecBoxCipherException unchanged, and wrap any other Throwable with code -1000.
 */
package com.vivo.secboxsdk;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.secboxsdk.util.HashUtil;
import com.vivo.secboxsdk.util.Logger;
import com.vivo.secboxsdk.util.UrlParams;
import com.vivo.secboxsdk.jni.SecBoxNative;
import com.vivo.secboxsdk.protocol.CryptoHeader;
import com.vivo.secboxsdk.protocol.CryptoPacket;
import com.vivo.secboxsdk.protocol.PacketParser;
import com.vivo.secboxsdk.protocol.PacketUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SecBoxCipher是SDK核心加解密工具。
 * <p>
 * 数据按定制协议打包为二进制格式后加密。
 */
public class SecBoxCipher {
  /**
   * Shared instance, created on the first getInstance call; no other field exists, so every caller
   * uses the same stateless cipher.
   */
  private static SecBoxCipher instance = null;

  /**
   * 获取SDK标识。
   *
   * @return SDK标识
   */
  public static String getSdkTag() {
    return StringDecoder.decode(new byte[]{}, 67);
  }

  /**
   * 获取SecBox版本号。
   *
   * @return SecBox版本号
   */
  public static int getVersion() {
    // Fixed value 1, the same number encryptPayload writes as the packet's major version.
    return 1;
  }

  /**
   * 获取SecBoxCipher实例对象。
   *
   * @return SecBoxCipher实例对象
   */
  public static SecBoxCipher getInstance() {
    // The outer test skips locking once the instance exists; the inner test, under the class lock,
    // stops two racing threads from each constructing one.
    if (instance == null) {
      synchronized (SecBoxCipher.class) {
        if (instance == null) {
          instance = new SecBoxCipher();
        }
      }
    }
    return instance;
  }

  /**
   * 随机生成key。
   *
   * @return key
   */
  public byte[] generateKey() throws SecBoxCipherException {
    // 16 random bytes, a 128-bit key, the same size encryptPayload uses for the IV.
    return randomBytes(16);
  }

  /**
   * 生成指定长度的随机字节。
   *
   * @param length 字节长度，须大于0
   * @return 随机字节
   */
  public byte[] randomBytes(int length) throws SecBoxCipherException {
    // Zero or negative lengths fail with code -2 and the bad length appended to the message, so
    // randomBytes(0) throws instead of returning an empty array.
    if (length <= 0) {
      String lengthText = String.valueOf(length);
      String message = StringDecryptor.decryptString(new byte[]{}, 41).concat(lengthText);
      throw new SecBoxCipherException(message, -2);
    }
    // A new SecureRandom on each call; the returned array is freshly allocated and belongs to the
    // caller.
    SecureRandom random = new SecureRandom();
    byte[] bytes = new byte[length];
    random.nextBytes(bytes);
    return bytes;
  }

  /**
   * 集合加密。
   * 此接口提供给SDK内部类调用，不对外，将集合表单拼接为查询串后加密，Base64编码后放入结果集合。
   *
   * @param form 表单
   * @param key  加密Key
   * @return 加密结果集合，加密结果为空时返回null
   */
  private Map<String, String> encryptParams(Map<String, String> form, byte[] key) throws SecBoxCipherException {
    boolean isOk;
    // A null or empty map fails with -19 before any encoding work is done.
    isOk = (form != null) && (form.size() > 0);
    if (!isOk) {
      String messageFmt = StringDecoder.decode(new byte[]{}, 253);
      throw new SecBoxCipherException(messageFmt, -19);
    }
    try {
      // The map is flattened to a query string and encoded with a named charset, which is why
      // UnsupportedEncodingException is handled below with code -26.
      String query = UrlParams.buildQuery(form);
      byte[] data = query.getBytes(StringDecryptor.decryptString(new byte[]{}, 224));
      data = encryptBytes(data, key);
      Map<String, String> encryptedForm = null;
      // encryptBytes either throws or returns a packet, so the null result is reached only if it
      // returns null or an empty array.
      if ((data != null) && (data.length != 0)) {
        encryptedForm = new HashMap<>();
        String keyVal = StringDecoder.decode(new byte[]{}, 237);
        // The result map holds a single entry whose value is the packet in Base64 with flags 11
        // (URL_SAFE, NO_WRAP and NO_PADDING), so it fits into URLs and form bodies without
        // escaping.
        encryptedForm.put(keyVal, Base64.encodeToString(data, 11));
      }
      return encryptedForm;
    } catch (UnsupportedEncodingException uee) {
      String format = StringDecoder.decode(new byte[]{}, 250) + uee.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 205), format);
      // The original exception is kept as the cause so callers can inspect it.
      throw new SecBoxCipherException(uee.getMessage(), uee, -26);
    } catch (SecBoxCipherException sce) {
      String format = StringDecoder.decode(new byte[]{}, 10) + sce.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 115), format);
      // Already a domain error, so it is logged and rethrown with its code intact rather than
      // rewrapped as -1000.
      throw sce;
    } catch (Throwable e) {
      String format = StringDecryptor.decryptString(new byte[]{}, 87) + e.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 169), format);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * 字符串表单加密。
   * 此接口提供给SDK内部类调用，不对外，将字符串表单加密，Base64编码后放入结果集合。
   *
   * @param form 表单
   * @param key  加密Key
   * @return 加密结果集合，加密结果为空时返回null
   */
  private Map<String, String> encryptToMap(String form, byte[] key) throws SecBoxCipherException {
    boolean isOk;
    // Unlike encryptParams, the string is encrypted as it stands, with no query parsing; a null or
    // empty string fails with -19.
    isOk = !TextUtils.isEmpty(form);
    if (!isOk) {
      String messageFmt = StringDecryptor.decryptString(new byte[]{}, 24);
      throw new SecBoxCipherException(messageFmt, -19);
    }
    try {
      byte[] data = form.getBytes(StringDecoder.decode(new byte[]{}, 232));
      data = encryptBytes(data, key);
      Map<String, String> encryptedForm = null;
      if ((data != null) && (data.length != 0)) {
        encryptedForm = new HashMap<>();
        String keyVal = StringDecryptor.decryptString(new byte[]{}, 146);
        // Same single-entry shape as encryptParams, which lets encryptToJson turn it into a
        // one-field JSON object.
        encryptedForm.put(keyVal, Base64.encodeToString(data, 11));
      }
      return encryptedForm;
    } catch (UnsupportedEncodingException uee) {
      String format = StringDecryptor.decryptString(new byte[]{}, 218) + uee.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 183), format);
      throw new SecBoxCipherException(uee.getMessage(), uee, -26);
    } catch (SecBoxCipherException sce) {
      String format = StringDecryptor.decryptString(new byte[]{}, 69) + sce.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 64), format);
      throw sce;
    } catch (Throwable e) {
      String format = StringDecryptor.decryptString(new byte[]{}, 127) + e.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 113), format);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * 模板表单加密。
   * 此方法会解析模板表单内容，对参数部分加密，Base64编码；结果为模板+密文内容。
   *
   * @param form 模板表单
   * @param key  加密Key
   * @return 模板与密文组成的字串，加密结果为空时返回空串
   */
  private String encryptFormatted(String form, byte[] key) throws SecBoxCipherException {
    boolean isOk;
    // An empty template fails with -1 here, while the later structural checks use -19.
    isOk = !TextUtils.isEmpty(form);
    if (!isOk) {
      String messageFmt = StringDecoder.decode(new byte[]{}, 223);
      throw new SecBoxCipherException(messageFmt, -1);
    }
    String split = null;
    // The template must contain a marker. Split with limit 2 cuts only at the first match, and the
    // text before it becomes the part kept unencrypted in the output.
    if (!TextUtils.isEmpty(form) && form.contains(StringDecoder.decode(new byte[]{}, 229))) {
      split = StringDecoder.decode(new byte[]{}, 227);
      split = form.split(split, 2)[0];
    }
    // With no marker, or with a match at the very start that leaves an empty prefix, there is no
    // template part and the call fails with -19.
    isOk = !TextUtils.isEmpty(split);
    if (!isOk) {
      String messageFmt = StringDecoder.decode(new byte[]{}, 212);
      throw new SecBoxCipherException(messageFmt, -19);
    }
    // The whole template string is parsed as query parameters, and only these parameters are
    // encrypted, after buildQuery serializes them again.
    Map<String, String> params = UrlParams.parseQuery(form);
    isOk = (params != null) && (params.size() > 0);
    if (!isOk) {
      String messageFmt = StringDecoder.decode(new byte[]{}, 107);
      throw new SecBoxCipherException(messageFmt, -19);
    }
    try {
      String query = UrlParams.buildQuery(params);
      byte[] data = query.getBytes(StringDecoder.decode(new byte[]{}, 69));
      data = encryptBytes(data, key);
      // query is reused for the output and reset to an empty string, so a null or empty packet
      // yields "" and never leaks the plaintext query.
      query = "";
      if ((data != null) && (data.length != 0)) {
        String format = StringDecryptor.decryptString(new byte[]{}, 193);
        String paramVal = Base64.encodeToString(data, 11);
        // The format gets two arguments, the kept prefix and the Base64 packet, which gives the
        // template-plus-ciphertext result.
        query = String.format(format, split, paramVal);
      }
      return query;
    } catch (UnsupportedEncodingException uee) {
      String format = StringDecryptor.decryptString(new byte[]{}, 228) + uee.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 57), format);
      throw new SecBoxCipherException(uee.getMessage(), uee, -26);
    } catch (SecBoxCipherException sce) {
      String format = StringDecoder.decode(new byte[]{}, 47) + sce.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 193), format);
      throw sce;
    } catch (Throwable e) {
      String format = StringDecoder.decode(new byte[]{}, 52) + e.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 228), format);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * Base64编码。
   *
   * @param bytes 待编码数据
   * @return Base64编码字符串
   */
  public String encodeBase64(byte[] bytes) throws SecBoxCipherException {
    try {
      // Null or zero-length input fails with -1, so this method never returns an empty string.
      boolean isOk = !HashUtil.isEmptyBytes(bytes);
      if (!isOk) {
        String messageFmt = StringDecryptor.decryptString(new byte[]{}, 74);
        throw new SecBoxCipherException(messageFmt, -1);
      }
      // Same Base64 flags (11) as the encrypt paths, so its output decodes the same way in
      // decodeBase64.
      return Base64.encodeToString(bytes, 11);
    } catch (SecBoxCipherException sce) {
      String msgVal = StringDecryptor.decryptString(new byte[]{}, 74) + sce.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 170), msgVal);
      throw sce;
    } catch (Throwable e) {
      String message = StringDecryptor.decryptString(new byte[]{}, 195) + e.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 93), message);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * Base64解码工具。
   *
   * @param encoded Base64编码字符串
   * @return 解码结果
   */
  public byte[] decodeBase64(String encoded) throws SecBoxCipherException {
    try {
      boolean isOk = !HashUtil.isEmpty(encoded);
      if (!isOk) {
        String messageFmt = StringDecoder.decode(new byte[]{}, 41);
        throw new SecBoxCipherException(messageFmt, -1);
      }
      byte[] bytes = Base64.decode(encoded, 11);
      return bytes;
    } catch (SecBoxCipherException sce) {
      String format = StringDecryptor.decryptString(new byte[]{}, 74) + sce.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 123), format);
      throw sce;
    } catch (Throwable e) {
      String message = StringDecoder.decode(new byte[]{}, 82) + e.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 201), message);
      // Malformed Base64 gets its own code -17 and a fixed message, unlike the -1000 wrapping used
      // elsewhere, and the cause is not attached.
      throw new SecBoxCipherException(StringDecryptor.decryptString(new byte[]{}, 84), -17);
    }
  }

  /**
   * 包加密。
   *
   * @param data 待加密数据
   * @param key  加密Key
   * @return 加密数据包
   */
  public byte[] encryptBytes(byte[] data, byte[] key) throws SecBoxCipherException {
    // Both data and key must be non-empty, otherwise -1; the key length is not checked here and is
    // left to the native AES call.
    boolean isOk = !HashUtil.isEmptyBytes(data) && !HashUtil.isEmptyBytes(key);
    if (!isOk) {
      String messageFmt = StringDecryptor.decryptString(new byte[]{}, 221);
      throw new SecBoxCipherException(messageFmt, -1);
    } else {
      try {
        return encryptPayload(data, key);
      } catch (SecBoxCipherException sce) {
        String format = StringDecoder.decode(new byte[]{}, 66) + sce.getMessage();
        Logger.error(StringDecoder.decode(new byte[]{}, 235), format);
        throw sce;
      } catch (Throwable e) {
        String format = StringDecoder.decode(new byte[]{}, 144) + e.getMessage();
        Logger.error(StringDecoder.decode(new byte[]{}, 183), format);
        throw new SecBoxCipherException(e.getMessage(), e, -1000);
      }
    }
  }

  /**
   * 根据定制协议对数据打包加密
   *
   * @param data 待加密数据
   * @return 加密后的数据包
   */
  private byte[] encryptPayload(byte[] data, byte[] key) throws SecBoxCipherException {
    // A fresh random IV for every packet, so encrypting the same data twice gives different
    // ciphertexts; the IV travels inside the packet for decryption.
    byte[] iv = randomBytes(16);
    byte[] encrypted = SecBoxNative.aesEncrypt(data, key, iv);
    // The AES key is RSA-encrypted by native code and stored next to the ciphertext.
    byte[] rsa = SecBoxNative.rsaEncrypt(key);
    // The arguments follow the order decryptPayload uses when it rebuilds a packet: algorithm,
    // major 1, minor 0x13 (19), ciphertext, IV, wrapped key.
    CryptoPacket CryptoPacket = new CryptoPacket(
        StringDecoder.decode(new byte[]{}, 255),
        1,
        0x13,
        encrypted,
        iv,
        rsa
    );
    // encode produces the bytes that decryptPayload later validates and parses with PacketParser.
    return CryptoPacket.encode();
  }

  /**
   * 对Map集合加密。
   *
   * @param form 表单
   * @param key  加密Key
   * @return 加密结果集合
   */
  public Map<String, String> encryptMap(Map<String, String> form, byte[] key) throws SecBoxCipherException {
    // Thin public wrapper; the result can be null when the packet comes back empty.
    return encryptParams(form, key);
  }

  /**
   * 表单加密。
   *
   * @param form 模板表单
   * @param key  加密Key
   * @return 模板与密文组成的字串
   */
  public String encryptTemplate(String form, byte[] key) throws SecBoxCipherException {
    return encryptFormatted(form, key);
  }

  /**
   * 对文本内容加密。
   *
   * @param text 明文
   * @param key  加密Key
   * @return Base64编码结果
   */
  public String encryptText(String text, byte[] key) throws SecBoxCipherException {
    try {
      // getBytes with no argument uses the platform default charset, and decryptBase64Text uses
      // the same default in new String(bytes) to round-trip the text. A null text throws here and
      // is wrapped as -1000.
      byte[] bytes = text.getBytes();
      bytes = encryptBytes(bytes, key);
      // encodeBase64 rejects an empty packet with -1, so this method never returns an empty
      // string.
      return encodeBase64(bytes);
    } catch (SecBoxCipherException sce) {
      String format = StringDecryptor.decryptString(new byte[]{}, 160) + sce.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 29), format);
      throw sce;
    } catch (Throwable e) {
      String format = StringDecryptor.decryptString(new byte[]{}, 26) + e.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 146), format);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * 表单加密，结果按键值对拼接为字节数据。
   *
   * @param map 表单
   * @param key 加密Key
   * @return 加密结果
   */
  public byte[] encryptMapToBytes(Map<String, String> map, byte[] key) throws SecBoxCipherException {
    // Checked here as well, so an empty map fails with -19 before encryptMap is called.
    boolean isOk = (map != null) && (map.size() > 0);
    if (!isOk) {
      String errMsg = StringDecryptor.decryptString(new byte[]{}, 119);
      throw new SecBoxCipherException(errMsg, -19);
    }
    try {
      Map<String, String> encryptedForm = encryptMap(map, key);
      // encryptParams returns a one-entry map, so keys has size 1 and only the last-pair branch
      // below runs, giving key, separator and Base64 value with no trailing separator. If
      // encryptMap returned null, keySet would throw and the Throwable branch would wrap it as
      // -1000.
      List<String> keys = new ArrayList<>(encryptedForm.keySet());
      StringBuilder body = new StringBuilder();
      for (int i = 0; i < keys.size(); i++) {
        String k = keys.get(i);
        String v = encryptedForm.get(k);
        // The final pair leaves out the trailing separator that is appended after every earlier
        // pair.
        if (i == keys.size() - 1) {
          body.append(k);
          body.append(StringDecryptor.decryptString(new byte[]{}, 254));
          body.append(v);
        } else {
          body.append(k);
          body.append(StringDecoder.decode(new byte[]{}, 231));
          body.append(v);
          body.append(StringDecryptor.decryptString(new byte[]{}, 57));
        }
      }
      return body.toString().getBytes();
    } catch (SecBoxCipherException sce) {
      String format = StringDecoder.decode(new byte[]{}, 173) + sce.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 130), format);
      throw sce;
    } catch (Throwable e) {
      String format = StringDecryptor.decryptString(new byte[]{}, 155) + e.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 99), format);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * 表单加密，Json编码。
   *
   * @param form 表单
   * @param key  加密Key
   * @return Json字串，加密结果为空时返回null
   */
  public String encryptToJson(String form, byte[] key) throws SecBoxCipherException {
    // encryptToMap throws on empty input, so the null branch below is taken only when the packet
    // comes back empty; the method then logs and returns null instead of throwing.
    Map<String, String> encryptedForm = encryptToMap(form, key);
    if (encryptedForm != null) {
      // false keeps the HashMap's iteration order instead of sorting; with a single entry the
      // order does not matter.
      return toJson(encryptedForm, false);
    } else {
      String msgRef = StringDecoder.decode(new byte[]{}, 23);
      String msgVal = StringDecoder.decode(new byte[]{}, 66);
      Logger.error(msgRef, msgVal);
    }
    return null;
  }

  /**
   * 将字符串从Base64字符串解密。
   *
   * @param raw 密文字符串
   * @return 明文字符串
   */
  public String decryptString(String raw, byte[] key) throws SecBoxCipherException {
    // Alias of decryptBase64Text; both expect the Base64 text that encryptText produces.
    return decryptBase64Text(raw, key);
  }

  /**
   * 将字符串从Base64字符串解密。
   *
   * @param raw 密文字符串
   * @return 明文字符串
   */
  public String decryptBase64Text(String raw, byte[] key) throws SecBoxCipherException {
    try {
      // Reverse of encryptText: Base64-decode, unpack and AES-decrypt the packet, then decode the
      // bytes with the platform default charset.
      byte[] bytes = decodeBase64(raw);
      bytes = decryptBytes(bytes, key);
      String text = new String(bytes);
      return text;
    } catch (SecBoxCipherException sce) {
      String msgVal = StringDecoder.decode(new byte[]{}, 77) + sce.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 130), msgVal);
      throw sce;
    } catch (Throwable e) {
      String msgVal = StringDecoder.decode(new byte[]{}, 36) + e.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 233), msgVal);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * 包解密。
   *
   * @param encrypted 加密数据包
   * @param key       解密Key
   * @return 解密结果
   */
  public byte[] decryptBytes(byte[] encrypted, byte[] key) throws SecBoxCipherException {
    try {
      // No input check here; decryptPayload itself checks for empty input, the minimum length and
      // the marker.
      byte[] decrypted = decryptPayload(encrypted, key);
      return decrypted;
    } catch (SecBoxCipherException sce) {
      String msgVal = StringDecryptor.decryptString(new byte[]{}, 56) + sce.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 31), msgVal);
      throw sce;
    } catch (Throwable e) {
      String msgVal = StringDecryptor.decryptString(new byte[]{}, 230) + e.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 240), msgVal);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * 字符编码。
   *
   * @param bytes 待编码数据
   * @return 编码结果
   */
  public String encodeBytes(byte[] bytes) throws SecBoxCipherException {
    try {
      // Delegates so that the empty check and the digest call share one error-handling wrapper.
      String encoded = encodeChecked(bytes);
      return encoded;
    } catch (SecBoxCipherException sce) {
      String message = StringDecryptor.decryptString(new byte[]{}, 32) + sce.getMessage();
      Logger.error(StringDecoder.decode(new byte[]{}, 123), message);
      throw sce;
    } catch (Throwable e) {
      String message = StringDecryptor.decryptString(new byte[]{}, 20) + e.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 150), message);
      throw new SecBoxCipherException(e.getMessage(), e, -1000);
    }
  }

  /**
   * 检测字节数据并进行编码。
   *
   * @param bytes 待编码数据
   * @return 编码结果
   */
  private String encodeChecked(byte[] bytes) throws SecBoxCipherException {
    boolean isOk = !HashUtil.isEmptyBytes(bytes);
    if (!isOk) {
      String messageFmt = StringDecoder.decode(new byte[]{}, 248);
      throw new SecBoxCipherException(messageFmt, -1);
    }
    // The result comes from HashUtil.digest of the bytes; nothing in this class turns it back into
    // the input.
    return HashUtil.digest(bytes);
  }

  /**
   * 将字节内容按照定制协议解密。
   *
   * @param encrypted 加密数据包
   * @return 解密结果
   */
  private byte[] decryptPayload(byte[] encrypted, byte[] key) throws SecBoxCipherException {
    boolean isOk = (!HashUtil.isEmptyBytes(encrypted)) && (!HashUtil.isEmptyBytes(key));
    if (!isOk) {
      String errMsg = StringDecoder.decode(new byte[]{}, 203);
      throw new SecBoxCipherException(errMsg, -1);
    }
    byte[] hashCode = new byte[2];
    // Anything shorter than 12 bytes cannot hold the marker at bytes 10..11, so it fails with -20
    // before the array copy could go out of bounds.
    if (encrypted.length < 12) {
      String errMsg = StringDecryptor.decryptString(new byte[]{}, 121);
      throw new SecBoxCipherException(errMsg, -20);
    }
    // bytes 10..11 of the packet must hold the expected marker 500
    System.arraycopy(encrypted, 10, hashCode, 0, 2);
    // readShort turns the two copied bytes into an int for the comparison; a mismatch fails with
    // -21, and the message includes the value read.
    int hash = PacketUtils.readShort(hashCode);
    if (hash != 500) {
      String errMsg = StringDecoder.decode(new byte[]{}, 212) + hash
          + StringDecryptor.decryptString(new byte[]{}, 222);
      throw new SecBoxCipherException(errMsg, -21);
    }
    // The parser works over the whole packet, and the header, body, IV, wrapped key and trailer
    // fields are all read from it.
    PacketParser PacketParser = new PacketParser(encrypted);
    CryptoHeader CryptoHeader = PacketParser.parseHeader();
    // A missing header, an empty algorithm name and a missing body are each logged; the first two
    // throw -20 and the body case throws -23.
    if (CryptoHeader == null) {
      String errMsg = StringDecryptor.decryptString(new byte[]{}, 181);
      Logger.error(StringDecoder.decode(new byte[]{}, 207), errMsg);
      throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 73), -20);
    }
    String algorithm = CryptoHeader.getAlgorithm();
    if (TextUtils.isEmpty(algorithm)) {
      String errMsg = StringDecoder.decode(new byte[]{}, 209);
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 245), errMsg);
      throw new SecBoxCipherException(StringDecryptor.decryptString(new byte[]{}, 187), -20);
    }
    byte[] body = PacketParser.getBody();
    isOk = body != null;
    if (!isOk) {
      String errMsg = StringDecryptor.decryptString(new byte[]{}, 132);
      Logger.error(StringDecoder.decode(new byte[]{}, 182), errMsg);
      throw new SecBoxCipherException(StringDecryptor.decryptString(new byte[]{}, 240), -23);
    }

    // The packet is rebuilt from the parsed fields, including signature, checksum and padding, but
    // only its data and IV feed the AES call.
    CryptoPacket CryptoPacket = new CryptoPacket(algorithm, CryptoHeader.getMajor(), CryptoHeader.getMinor(), body, PacketParser.getIv(), PacketParser.getRsa());
    CryptoPacket.setSignature(PacketParser.getSignature());
    CryptoPacket.setChecksum(PacketParser.getChecksum());
    CryptoPacket.setPadding(PacketParser.getPadding());

    // Decryption uses the key passed in by the caller and does not read the RSA-wrapped key
    // carried in the packet, so the caller must hold the same key that was given to encryptBytes.
    return SecBoxNative.aesDecrypt(CryptoPacket.getData(), key, CryptoPacket.getIv());
  }

  /**
   * 将Map转为Json字串，可按key排序。
   *
   * @param map 键值集合
   * @return 返回Json字串，失败时返回空串
   */
  private String toJson(Map<String, String> map, boolean reverted) {
    // Starts as an empty string, so a JSONException yields "" rather than null; encryptToJson
    // therefore returns "" on a JSON failure and null only for an empty packet.
    String result = "";
    try {
      List<String> keys = new ArrayList<>(map.keySet());
      // When reverted is true the keys are sorted in ascending order; otherwise the map's own
      // iteration order is used.
      if (reverted) {
        Collections.sort(keys);
      }

      JSONObject json = new JSONObject();
      for (int i = 0; i < keys.size(); i++) {
        String k = keys.get(i);
        String v = map.get(k);
        // put replaces any earlier value for the same key, but map keys are already unique, so
        // each entry is written once.
        json.put(k, v);
      }

      result = json.toString();
    } catch (JSONException e) {
      String message = StringDecryptor.decryptString(new byte[]{}, 69) + e.getMessage();
      Logger.error(StringDecryptor.decryptString(new byte[]{}, 30), message, e);
    }

    return result;
  }

}
