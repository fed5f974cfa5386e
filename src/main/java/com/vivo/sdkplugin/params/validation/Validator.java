/*
 * Checks a version string against decoded patterns. isValid first requires a non-empty string that
 * contains a required substring, and only then applies a full regex match. matchesFormat applies a
 * different regex with no pre-check.
 */
package com.vivo.sdkplugin.params.validation;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class Validator {
    public static boolean isValid(String verString) {
        // Null, empty, or lacking the substring returns false without compiling the pattern.
        boolean invalid = TextUtils.isEmpty(verString) || !verString.contains(StringDecoder.decode(new byte[]{}, 203));
        if (invalid) {
            return false;
        }

        Pattern pattern = Pattern.compile(StringDecryptor.decode(new byte[]{}, 146));
        Matcher matcher = pattern.matcher(verString);
        // matches() succeeds only when the whole string fits the pattern, not just a part of it.
        return matcher.matches();
    }

    public static boolean matchesFormat(String verString) {
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, 209));
        // There is no null check here, and a null verString makes Pattern.matcher throw a
        // NullPointerException.
        Matcher matcher = pattern.matcher(verString);
        return matcher.matches();
    }
}
