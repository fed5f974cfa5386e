/*
 * Builds a hex digest that signs a request. The upper-cased method, the URL path and a parameter
 * string are joined with carriage returns and hashed by DigestUtil. The parameters are sorted by
 * key first, so two maps with the same entries give the same signature whatever their insertion
 * order.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RequestSigner {
    public static String sign(String method, String url, Map<String, String> headers) throws Exception {
        URL url1 = new URL(url);
        LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 6), StringDecryptor.decryptString(new byte[]{}, 76) + url1.getPath());
        // Only the URL path goes into the signature, leaving out host, port and query. A malformed
        // URL throws from new URL before anything is logged.
        final String stringBuilder = method.toUpperCase() + '\r' + url1.getPath() + '\r' + buildQueryString(headers);
        return DigestUtil.digestHex(stringBuilder);
    }

    private static String buildQueryString(Map<String, String> parameters) throws Exception {
        SortedMap<String, String> sorted = new TreeMap<String, String>();
        StringBuilder b = new StringBuilder();
        try {
            Iterator iterator = parameters.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> parameter = (Map.Entry) iterator.next();
                // Empty or null values are stored without URL encoding, so a null value is later
                // appended as the text "null".
                String value = TextUtils.isEmpty(parameter.getValue()) ? parameter.getValue() : URLEncoder.encode(parameter.getValue(), StringDecoder.decode(new byte[]{}, 126));
                sorted.put(parameter.getKey(), value);
            }

            iterator = sorted.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                if (b.length() > 0) {
                    b.append(StringDecoder.decode(new byte[]{}, 96));
                }

                b.append(entry.getKey()).append(StringDecoder.decode(new byte[]{}, 38)).append(entry.getValue());
            }
            // These fixed trailing segments are appended after the sorted pairs even when the map
            // is empty.
            b.append(StringDecryptor.decryptString(new byte[]{}, 77))
                    .append(StringDecryptor.decryptString(new byte[]{}, 5))
                    .append(StringDecoder.decode(new byte[]{}, 19))
                    .append(StringDecryptor.decryptString(new byte[]{}, 150));
        } catch (UnsupportedEncodingException e) {
            throw new Exception(e);
        }
        return b.toString();
    }
}
