/*
 * Masks a string for display by keeping a few leading and trailing characters and inserting
 * decoded filler pieces. The pattern is chosen by which Validator check the input passes, then by
 * its length. Null or empty input yields an empty string. Input matching no branch, such as a
 * single character, is returned unchanged.
 */
package com.vivo.sdkplugin.params;

import android.text.TextUtils;

import com.vivo.sdkplugin.params.validation.Validator;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DataMasker {
    public static String maskData(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        String result = raw;
        if (Validator.isValid(raw)) {
            // Only the first token is masked; the second is appended after another filler piece.
            String[] tokens = raw.split(StringDecoder.decode(new byte[]{}, 91));
            int tokenLen = tokens[0].length();
            if (tokenLen > 3) {
                // Keeps at most four leading characters and leaves at least three for filler and
                // tail. A 5-character token keeps 2, a 9-character token keeps 4, then its last
                // character.
                int startPos = (tokenLen - 3) > 4 ? 4 : tokenLen - 3;
                result = (tokens[0].substring(0, startPos) + StringDecryptor.decryptString(new byte[]{}, 3)) + tokens[0].substring(tokens[0].length() - 1) + StringDecryptor.decryptString(new byte[]{}, 185) + tokens[1];
            }
        } else if (Validator.matchesFormat(raw)) {
            // Keeps the first three characters and everything from index 7, so indices 3 to 6 are
            // replaced by filler.
            result = raw.substring(0, 3) + StringDecoder.decode(new byte[]{}, 86) + raw.substring(7);
        } else if (raw.length() > 3) {
            int strLen = raw.length() - 3;
            // Same leading rule as above: length 6 keeps 3 leading characters, length 12 keeps 4,
            // plus the last character.
            result = raw.substring(0, strLen > 4 ? 4 : strLen) + StringDecoder.decode(new byte[]{}, 185) + raw.substring(raw.length() - 1);
        } else if (raw.length() == 3) {
            // A three-character value keeps its first and last characters around the filler.
            result = raw.substring(0, 1) + StringDecoder.decode(new byte[]{}, 154) + raw.substring(raw.length() - 1);
        } else if (raw.length() == 2) {
            result = raw.substring(0, 1) + StringDecoder.decode(new byte[]{}, 35);
        }
        return result;
    }
}
