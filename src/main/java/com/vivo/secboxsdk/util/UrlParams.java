/*
 * Converts between a map of parameters and query text. buildQuery joins the map's entries with
 * separators, URL-encodes each key and value, and then encodes the whole result. parseQuery takes
 * the text after a marker, splits it into key/value pairs and returns them in their order of
 * appearance.
 */
package com.vivo.secboxsdk.util;

import android.text.TextUtils;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class UrlParams {
    /**
     * Pairs follow the map's iteration order. A null map throws, and an empty map yields the
     * encoding of an empty string.
     */
    public static String buildQuery(Map<String, String> map) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // Empty keys and values are left as they are, and a null value is appended by
            // StringBuilder as the text "null".
            if (!TextUtils.isEmpty(key)) {
                key = URLEncoder.encode(key, StringDecoder.decode(new byte[0], 128));
            }
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, StringDecoder.decode(new byte[0], 57));
            }
            // The last pair gets no trailing separator, so n entries give n-1 separators.
            if (i == keys.size() - 1) {
                builder.append(key);
                builder.append(StringDecryptor.decrypt(new byte[0], 167));
                builder.append(value);
            } else {
                builder.append(key);
                builder.append(StringDecoder.decode(new byte[0], 240));
                builder.append(value);
                builder.append(StringDecoder.decode(new byte[0], 47));
            }
        }
        // Encoding the assembled text again also encodes the separators and turns each percent
        // sign from the first pass into an escaped one.
        return URLEncoder.encode(builder.toString(), StringDecryptor.decrypt(new byte[0], 226));
    }


    /**
     * Returns an empty map for empty input or for input without the marker. Returns null when a
     * piece fails, such as a repeated key.
     */
    public static Map<String, String> parseQuery(String str) {
        String query;
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(str)) {
            return params;
        }
        if (str.contains(StringDecryptor.decrypt(new byte[0], 3))) {
            // Limit 2 splits only at the first marker, so any later markers stay in the query
            // text.
            String[] parts = str.split(StringDecoder.decode(new byte[0], 139), 2);
            query = (parts != null && 2 == parts.length) ? parts[1] : null;
        } else {
            query = null;
        }
        if (!TextUtils.isEmpty(query)) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(query).useDelimiter(StringDecryptor.decrypt(new byte[0], 213));
                while (scanner.hasNext()) {
                    // Splitting at most once keeps any further separators inside the value, and a
                    // piece without a separator gets an empty value.
                    String[] pair = scanner.next().split(StringDecryptor.decrypt(new byte[0], 73), 2);
                    if (pair.length > 2) {
                        throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 2), -1000);
                    }
                    String key = pair[0];
                    String value = pair.length == 1 ? "" : pair[1];
                    // A repeated key throws, and the catch below turns that into a null result
                    // instead of keeping either value.
                    if (!params.containsKey(key)) {
                        params.put(key, value);
                    } else {
                        throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 220), -1000);
                    }
                }
            } catch (Exception e) {
                Logger.error(StringDecryptor.decrypt(new byte[0], 29), StringDecoder.decode(new byte[0], 91) + e.getMessage());
                // Callers must handle null here, which differs from the empty map returned when
                // there is nothing to parse.
                params = null;
            } finally {
                // Closing in finally runs on both success and failure.
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return params;
    }
}
