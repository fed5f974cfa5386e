/*
 * Standard Base64 encoder and decoder using lookup tables built once in the static initializer.
 * encode packs each 3 input bytes into 4 table characters and pads a final partial group with '='.
 * decode first compacts out whitespace with stripWhitespace, then validates and unpacks
 * 4-character groups, handling the last group separately for padding. Invalid input makes decode
 * return null rather than throw.
 */
package app.util3;

public final class Base64Codec {
  /**
   * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet. The table
   * has only 128 entries, so callers must check c < 128 first.
   */
  static final public byte[] decodeTable = new byte[128];
  /**
   * the encoding string.
   */
  static final public char[] encodeTable;

  static {
    for (int i = 0; i < decodeTable.length; i++) {
      decodeTable[i] = (byte) -1;
    }
    // The fill gives 'A'..'Z' the values 0–25, 'a'..'z' 26–51 and '0'..'9' 52–61; for example, 'c'
    // gets 2 + 26 = 28.
    for (int i = 'Z'; i >= 'A'; i--) {
      decodeTable[i] = (byte) (i - 'A');
    }
    for (int i = 'z'; i >= 'a'; i--) {
      decodeTable[i] = (byte) (i - 'a' + 26);
    }
    for (int i = '9'; i >= '0'; i--) {
      decodeTable[i] = (byte) (i - '0' + 52);
    }
    decodeTable['+'] = (byte) 62;
    decodeTable['/'] = (byte) 63;
    // create the encode table
    encodeTable = new char[64];
    // encodeTable is the inverse of decodeTable: position i holds the character whose decoded
    // value is i.
    int i = 0;
    for (int j = 0; j <= 25; j++) {
      encodeTable[i++] = (char) ('A' + j);
    }
    for (int j = 0; j <= 25; j++) {
      encodeTable[i++] = (char) ('a' + j);
    }
    for (int j = 0; j <= 9; j++) {
      encodeTable[i++] = (char) ('0' + j);
    }
    encodeTable[i++] = '+';
    encodeTable[i++] = '/';
  }

  /**
   * Return boolean to indicate character is a Base64 alphabet character.
   * <br>
   * <p/>
   * <b>Note: '=' is not treated as a Base64 alphabet character here.</b>
   */
  static public boolean isBase64Char(char c) {
    // The < 128 test runs first so that a wider char never indexes past the table.
    return (c < 128) && decodeTable[c] != -1;
  }

  static public boolean isPadding(char c) {
    return '=' == c;
  }

  static public boolean isWhitespace(char c) {
    switch (c) {
      case ' ':
      case '\r':
      case '\n':
      case '\t':
        return true;
      default:
        return false;
    }
  }

  /**
   * Return the base-64 subset of chars[] compactly laid out without spaces
   * from head.
   *
   * @param chars
   * @return 紧凑之后的字符数量
   */
  static public int stripWhitespace(char[] chars) {
    if (null == chars) {
      return 0;
    }
    int count = 0;
    for (char c : chars) {
      if (!isWhitespace(c)) {
        // Compacts in place over the front of the array, so characters past the returned count are
        // leftovers and must be ignored.
        chars[count++] = c;
      }
    }
    return count;
  }

  /**
   * Base64 encode the given byte array.
   *
   * @param in input byte-array to encode.
   * @return Base64-encoded string as base64-ed data.
   */
  static public String encode(byte[] in) {
    if (null == in) {
      return null;
    }
    // Sizes are counted in bits: 24 bits make a full group, and a remainder of 8 or 16 bits is a
    // 1- or 2-byte tail. For example, 5 bytes give 40 bits, which is one full group with remainder
    // 16, so 8 output characters.
    final int bSize = in.length << 3;
    if (0 == bSize) {
      return "";
    }
    final int bRem6 = (bSize % (6 << 2)/* 4*6 = 24 */);
    final int len = bSize / (6 << 2);
    final int gCount = bRem6 != 0 ? (len + 1) : len;// groups including a
    // partial last one.
    final char[] out = new char[gCount << 2];

    byte b1, b2, b3, b4, b5, b6, b7, b8;
    char c1, c2, c3, c4;

    int sPos = 0, oPos = 0;
    for (int i = 0; i < len; i++) {
      b1 = in[sPos++];
      b2 = in[sPos++];
      b3 = in[sPos++];

      b4 = (byte) (b2 & 0xF);
      b5 = (byte) (b1 & 0x3);
      // Java sign-extends negative bytes on >>, so the XOR clears the copied sign bits. For
      // example, byte 0xFF >> 2 is still all ones, and ^ 0xC0 leaves 0x3F, which is index 63.
      b6 = (byte) ((b1 & 0x80/* 1000,0000b */) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0/* 1100,0000b */);
      b7 = (byte) ((b2 & 0x80/* 1000,0000b */) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0/* 1111,0000b */);
      b8 = (byte) ((b3 & 0x80/* 1000,0000b */) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xFC/* 1111,1100b */);

      c1 = encodeTable[b6];
      // The second character joins the first byte's low 2 bits with the second byte's high 4 bits.
      // The third character joins the second byte's low 4 bits with the third byte's high 2 bits.
      c2 = encodeTable[b7 | (b5 << 4)];
      c3 = encodeTable[b8 | (b4 << 2)];
      c4 = encodeTable[b3 & 0x3F/* 0011,1111 */];

      out[oPos++] = c1;
      out[oPos++] = c2;
      out[oPos++] = c3;
      out[oPos++] = c4;
    }
    // last 1 or 2 bytes in in[]
    if (bRem6 == (2 << 3)) {
      b1 = in[sPos++];
      b2 = in[sPos++];

      b4 = (byte) (b2 & 0xF);
      b5 = (byte) (b1 & 0x3);
      b6 = (byte) ((b1 & 0x80/* 1000,0000b */) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0/* 1100,0000b */);
      b7 = (byte) ((b2 & 0x80/* 1000,0000b */) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0/* 1111,0000b */);

      c1 = encodeTable[b6];
      c2 = encodeTable[b7 | (b5 << 4)];
      c3 = encodeTable[b4 << 2];

      out[oPos++] = c1;
      out[oPos++] = c2;
      out[oPos++] = c3;
      out[oPos++] = '=';
    } else if (bRem6 == (1 << 3)) {
      b1 = in[sPos++];

      b5 = (byte) (b1 & 0x3);
      b6 = (byte) ((b1 & 0x80/* 1000,0000b */) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0/* 1100,0000b */);

      c1 = encodeTable[b6];
      c2 = encodeTable[b5 << 4];

      out[oPos++] = c1;
      out[oPos++] = c2;
      out[oPos++] = '=';
      out[oPos++] = '=';

    }
    return new String(out);
  }

  /**
   * 解码Base64字符串，忽略空白字符；输入非法时返回null。
   *
   * @param s
   * @return
   */
  static public byte[] decode(String s) {
    if (null == s) {
      return null;
    }
    byte[] result = null;

    char[] dataChars = s.toCharArray();

    int dataLength = stripWhitespace(dataChars);
    // After whitespace removal the length must be a multiple of 4. For example, "QQ=" returns
    // null, while an all-whitespace string returns an empty array.
    if (dataLength % 4 != 0)// wrong string length
    {
      return null;
    }

    int quantumGroupsNum = dataLength / 4;
    if (quantumGroupsNum == 0) {
      return new byte[0];
    }
    // Sized for full groups only; when the tail has padding, a shorter copy replaces this buffer.
    byte[] decodedData = new byte[quantumGroupsNum * 3];

    char c1, c2, c3, c4;
    byte b1, b2, b3, b4;

    int sPos = 0, dPos = 0;
    // Only groups before the last are decoded here, and a padding character inside them fails
    // isBase64Char and returns null.
    for (int i = 0; i < quantumGroupsNum - 1; i++) { // 尾部单独检查
      c1 = dataChars[sPos++];
      if (!isBase64Char(c1))// invalid
      {
        return null;
      }

      c2 = dataChars[sPos++];
      if (!isBase64Char(c2)) {
        return null;
      }
      c3 = dataChars[sPos++];
      if (!isBase64Char(c3)) {
        return null;
      }

      c4 = dataChars[sPos++];
      if (!isBase64Char(c4)) {
        return null;
      }

      b1 = decodeTable[c1];
      b2 = decodeTable[c2];
      b3 = decodeTable[c3];
      b4 = decodeTable[c4];

      // Four 6-bit values become three bytes, split as 6+2, 4+4 and 2+6 bits, and the byte casts
      // drop bits shifted above 8. For example, "TWFu" gives the values 19, 22, 5 and 46, which
      // decode to the bytes 77, 97 and 110.
      decodedData[dPos++] = (byte) (b1 << 2 | b2 >> 4);
      decodedData[dPos++] = (byte) (((b2 & 0x0F) << 4) | ((b3 >> 2) & 0x0F));
      decodedData[dPos++] = (byte) (b3 << 6 | b4);
    }// for saved quantumGroups

    // handle tail: (quantumGroupsNum-1)'th quantum-group.
    c1 = dataChars[sPos++];
    c2 = dataChars[sPos++];
    if (!(isBase64Char(c1) && isBase64Char(c2))) {
      return null;
    }

    b1 = decodeTable[c1];
    b2 = decodeTable[c2];

    c3 = dataChars[sPos++];
    c4 = dataChars[sPos++];
    if (isBase64Char(c3) && isBase64Char(c4))// 11
    {
      b3 = decodeTable[c3];
      b4 = decodeTable[c4];

      decodedData[dPos++] = (byte) (b1 << 2 | b2 >> 4);
      decodedData[dPos++] = (byte) (((b2 & 0x0F) << 4) | ((b3 >> 2) & 0x0F));
      decodedData[dPos++] = (byte) (b4 | b3 << 6);

      result = decodedData;

    } else if (isPadding(c3) && isPadding(c4))// ==
    {
      // With '==' only one byte is kept, so the second character's low 4 bits must be zero. For
      // example, "QQ==" decodes to the byte 65, but "QR==" returns null.
      if ((b2 & 0x0F/* low four bits */) != 0)// last 4 bits should be zero
      {
        return null;
      }
      byte[] tmp = new byte[(quantumGroupsNum - 1) * 3 + 1];
      System.arraycopy(decodedData, 0, tmp, 0, (quantumGroupsNum - 1) * 3);
      tmp[dPos++] = (byte) (b1 << 2 | b2 >> 4);
      result = tmp;

    } else if (!isPadding(c3) && isPadding(c4)) {
      b3 = decodeTable[c3];

      // With a single '=' two bytes are kept, so the third character's low 2 bits must be zero.
      if ((b3 & 0x03/* low 2 bits */) != 0)// last 2 bits should be zero
      {
        return null;
      }

      byte[] tmp = new byte[(quantumGroupsNum - 1) * 3 + 2];
      System.arraycopy(decodedData, 0, tmp, 0, (quantumGroupsNum - 1) * 3);
      tmp[dPos++] = (byte) (b1 << 2 | b2 >> 4);
      tmp[dPos++] = (byte) (((b2 & 0x0F) << 4) | ((b3 >> 2) & 0x0F));
      result = tmp;

    }
    // Stays null for any other tail shape, such as '=' followed by a non-padding character.
    return result;
  }// method: decode

}// end class
