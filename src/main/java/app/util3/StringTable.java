/*
 * Holds string constants built at class initialization by xorDecode. Static blocks also run the
 * same decoding and discard the result.
 */
package app.util3;

public class StringTable {
  public static final String firstString = new String(xorDecode(new byte[]{}, 0));

  public static final String secondString = new String(xorDecode(new byte[]{}, 38));

  public static final String thirdString = new String(xorDecode(new byte[]{}, 159));

  static {
    new String(xorDecode(new byte[]{}, 132));
  }

  public static final String fourthString = new String(xorDecode(new byte[]{}, 112));

  static {
    new String(xorDecode(new byte[]{}, 112));
  }

  public static final String fifthString = new String(xorDecode(new byte[]{}, 46));

  public static final String sixthString = new String(xorDecode(new byte[]{}, 143));

  public static final String seventhString = new String(xorDecode(new byte[]{}, 84));

  static {
    new String(xorDecode(new byte[]{}, 90));
  }

  // Undoes the chained XOR in place; the first byte is XORed with the key.
  public static byte[] xorDecode(byte[] bytes, Integer password) {
    // Runs from the end down to index 1, so each byte is XORed with its still-encoded predecessor;
    // the caller's array is changed in place. For example, encoded {5, 6, 0} with key 1 becomes
    // {4, 3, 6}.
    for (int i = bytes.length - 1; i > 0; i--) {
      bytes[i] ^= bytes[i - 1];
    }
    bytes[0] ^= password.byteValue();
    return bytes;
  }

}
