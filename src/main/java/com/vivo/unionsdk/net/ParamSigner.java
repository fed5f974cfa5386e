/*
 * Turns a parameter map into one URL-encoded signature string. The map's values, with keys
 * discarded, are URL-decoded, sorted, joined with a separator before each, stripped of four-byte
 * sequences, and hashed by Wave.waveStringNet into a long; the prefixed result is then
 * URL-encoded. Data flows buildQuery to collectValues to joinSorted to signAndEncode, which calls
 * stripSurrogates. Null input or any failure yields an empty string rather than an exception.
 */
package com.vivo.unionsdk.net;

import android.content.Context;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.utils.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ParamSigner {

    /**
     * An empty map reaches joinSorted, which returns an empty string; a null map is logged with a
     * fresh Throwable that records the call site.
     */
    public static String buildQuery(Context context, HashMap<String, String> params) {
        if (params == null) {
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 125),
                    StringDecryptor.decryptString(new byte[]{}, 181), new Throwable());
            return "";
        } else {
            return joinSorted(context, collectValues(params, true));
        }
    }

    /**
     * Only values are kept, so two maps with the same values under different keys give the same
     * list; a null value becomes an empty string.
     */
    private static ArrayList<String> collectValues(HashMap<String, String> params, boolean isEncode) {
        ArrayList<String> list = new ArrayList<String>();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                if (isEncode) {
                    try {
                        value = URLDecoder.decode(value, StringDecryptor.decryptString(new byte[]{}, 45));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                list.add(value);
            }
        }
        return list;
    }

    private static String joinSorted(Context context, ArrayList<String> items) {
        String result = "";
        if (items != null && items.size() > 0) {
            // Sorting makes the result independent of HashMap iteration order; duplicates stay, so
            // values "b", "a", "a" become "a", "a", "b".
            Collections.sort(items);
            String[] arr = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                arr[i] = items.get(i);
            }
            // The cast passes the array itself as the varargs array, so each element counts as one
            // value.
            result = signAndEncode(context, (Object[]) arr);
        }
        return result;
    }

    private static String signAndEncode(Context context, Object... values) {
        if (context == null || values == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 171), StringDecoder.decode(new byte[]{}, 28));
            return "";
        } else {
            try {
                StringBuffer sb = new StringBuffer();
                if (values != null) {
                    for (Object value : values) {
                        if (value == null) {
                            value = "";
                        }
                        // The separator goes before every value, so values "a", "b" give
                        // separator+"a"+separator+"b".
                        sb.append(StringDecryptor.decryptString(new byte[]{}, 131));
                        sb.append(value.toString());
                    }
                }
                String content = sb.toString();
                long key = Wave.waveStringNet(stripSurrogates(content));
                return URLEncoder.encode(StringDecryptor.decryptString(new byte[]{}, 68) + key,
                        StringDecoder.decode(new byte[]{}, 105));
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    // Drops every byte of the form 11110xxx together with the three bytes that follow it.
    private static String stripSurrogates(String src) {
        try {
            List<Byte> resultBytes = new ArrayList<Byte>();
            byte[] temp = src.getBytes(StringDecryptor.decryptString(new byte[]{}, 137));
            int length = temp.length;

            for (int i = 0; i < length; i++) {
                // temp[i] is sign-extended, so the byte 0xF0 becomes the int 0xFFFFFFF0; masking
                // with 0xF8 still yields 0xF0, so the test works on negative bytes.
                final int b = temp[i];
                // The lead byte is dropped only when at least four bytes remain; one among the
                // last three is kept. i += 3 plus the loop's increment skips four bytes, so 41 F0
                // 9F 98 80 42 becomes 41 42.
                if ((b & 0xF8) == 0xF0 && (length - i) >= 4) {
                    i += 3;
                } else {
                    resultBytes.add((byte) b);
                }
            }

            byte[] resultArr = new byte[resultBytes.size()];
            for (int i = 0; i < resultArr.length; i++) {
                resultArr[i] = resultBytes.get(i);
            }
            return new String(resultArr, StringDecryptor.decryptString(new byte[]{}, 20));
        } catch (Exception e) {
            String message = e.getMessage();
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 106), message, e);
            return "";
        }
    }
}
