/*
 * Static helpers for the ad network layer, mainly for building and signing request URLs.
 * parseQuery turns a URL's query part into a map, RequestSigner.sign derives a signature from a
 * method string, the URL and that map, and appendParam puts the signature back onto the URL.
 * requestUrl, requestWithParams and requestAndStore differ only in what they do with the
 * signature: return it in a URL, return it alone, or store it in the caller's map. The rest covers
 * header flattening, stream reading and copying, TLS setup, placeholder substitution in templates
 * and map-to-JSON conversion, and most of it swallows errors rather than throwing.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class HttpUtil extends HttpBase {
    /**
     * Keeps only the first value of each header and drops entries whose key is null; each value
     * list must hold at least one element for get(0) to succeed. Null or empty input gives an
     * empty map.
     */
    public static Map<String, String> flattenHeaders(Map<String, List<String>> headerFields) {
        HashMap headers = new HashMap();
        if (headerFields != null && headerFields.size() != 0) {
            for (Map.Entry entry : headerFields.entrySet()) {
                if (entry.getKey() != null) {
                    headers.put((String) entry.getKey(), (String) ((List) entry.getValue()).get(0));
                }
            }
        }
        return headers;
    }

    public static String base64Encode(String text) {
        try {
            // Flag 2 is Base64.NO_WRAP, so the result has no line breaks; the bytes are then read
            // back with the charset named by the decoded string.
            byte[] encoded = Base64.encode(text.getBytes(), 2);
            return new String(encoded, StringDecoder.decode(new byte[0], 205));
        } catch (Exception e) {
            LogUtil.e(StringDecryptor.decryptString(new byte[0], 92), StringDecoder.decode(new byte[0], 179), e);
            // On any failure the input comes back unencoded, so callers cannot tell success from
            // failure by the return value.
            return text;
        }
    }

    public static String urlEncode(String value) {
        try {
            // On failure the raw value is returned, so a caller may end up with an unencoded value
            // in a URL.
            return URLEncoder.encode(value, StringDecoder.decode(new byte[0], 60));
        } catch (Exception e) {
            LogUtil.e(StringDecryptor.decryptString(new byte[0], 209), StringDecoder.decode(new byte[0], 149), e);
            return value;
        }
    }

    public static String requestUrl(String url) {
        // Query values are URL-decoded before signing, so the signature covers the decoded values.
        HashMap queryParams = parseQuery(url, true);
        String sign;
        try {
            String method = StringDecoder.decode(new byte[0], 129);
            sign = RequestSigner.sign(method, url, queryParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the URL unsigned when signing fails, instead of throwing.
            return url;
        }
        String tag = StringDecryptor.decryptString(new byte[0], 95);
        try {
            LogUtil.d(tag, StringDecryptor.decryptString(new byte[0], 108) + sign);
            // The signature is appended as one more query parameter, with its value URL-encoded by
            // appendParam.
            return appendParam(url, StringDecryptor.decryptString(new byte[0], 194), sign);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    // Looks up a key/value parameter in the segments after the first one of a header value.
    public static String getHeaderParam(Map<String, String> headers, String defaultValue) {
        String headerValue = headers.get(StringDecoder.decode(new byte[0], 41));
        if (headerValue != null) {
            String[] segments = headerValue.split(StringDecoder.decode(new byte[0], 29));
            // Starts at index 1 because segment 0 is the header's main value; a segment that
            // splits into anything other than exactly two parts is ignored, and the first matching
            // key wins.
            for (int i = 1; i < segments.length; i++) {
                String[] keyValue = segments[i].trim().split(StringDecryptor.decryptString(new byte[0], 218));
                if (keyValue.length == 2 && keyValue[0].equals(StringDecoder.decode(new byte[0], 167))) {
                    return keyValue[1];
                }
            }
        }
        return defaultValue;
    }

    /**
     * Reads in 8 KB chunks until read returns -1; the input stream is left open for the caller to
     * close.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        int read;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            do {
                read = inputStream.read(buffer, 0, 8192);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            } while (read != -1);
        } finally {
            byteArrayOutputStream.flush();
        }
        return byteArrayOutputStream.toByteArray() != null ? byteArrayOutputStream.toByteArray() : new byte[0];
    }

    public static void applySslContext(HttpsURLConnection httpsURLConnection) {
        try {
            // Passing null to init makes JSSE use its default key managers, trust managers and
            // random source. If any step fails the error is only printed and the connection keeps
            // whatever socket factory it already had.
            SSLContext sSLContext = SSLContext.getInstance(StringDecoder.decode(new byte[0], 242));
            sSLContext.init(null, null, null);
            httpsURLConnection.setSSLSocketFactory(sSLContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e2) {
            e2.printStackTrace();
        } catch (Exception unused) {
        }
    }

    /**
     * Copies in 1 KB chunks until end of input, then flushes and closes the output stream even if
     * the copy fails; the input stream is not closed. A flush error is ignored so that the close
     * still runs.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    return;
                }
                outputStream.write(buffer, 0, read);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (Exception unused) {
                }
                IoUtils.closeQuietly(outputStream);
            }
        }
    }

    public static String requestWithParams(String url, boolean decodeUrl, String params, boolean decodeParams) {
        HashMap urlParams = parseQuery(url, decodeUrl);
        HashMap extraParams = parseQuery(params, decodeParams);
        String sign = "";
        try {
            if (urlParams != null && extraParams != null) {
                // Keys from params override the URL's own keys with the same name before signing.
                urlParams.putAll(extraParams);
            }
            String method = StringDecoder.decode(new byte[0], 65);
            sign = RequestSigner.sign(method, url, urlParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the signature alone, not a URL; when signing throws, the result is the empty
            // string.
            return sign;
        }
        String tag = StringDecryptor.decryptString(new byte[0], 84);
        try {
            LogUtil.d(tag, StringDecryptor.decryptString(new byte[0], 90) + sign);
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
            return sign;
        }
    }

    /**
     * Mutates the caller's map, which must therefore be mutable. The signature is computed before
     * its own key is inserted, so it never covers itself; if signing fails the map is left
     * unchanged.
     */
    public static void requestAndStore(String url, Map<String, String> params) {
        String sign;
        try {
            String method = StringDecryptor.decryptString(new byte[0], 243);
            sign = RequestSigner.sign(method, url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String tag = StringDecoder.decode(new byte[0], 226);
        try {
            LogUtil.d(tag, StringDecoder.decode(new byte[0], 235) + sign);
            params.put(StringDecryptor.decryptString(new byte[0], 175), sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String appendParam(String url, String name, String value) {
        // The separator put before the new parameter depends on whether the URL already contains
        // the decoded marker. Only the value is URL-encoded, so name must already be URL-safe.
        if (url.contains(StringDecryptor.decryptString(new byte[0], 191))) {
            StringBuilder sb = new StringBuilder().append(url).append(StringDecoder.decode(new byte[0], 74)).append(name).append(StringDecryptor.decryptString(new byte[0], 27));
            sb.append(urlEncode(value));
            return sb.toString();
        }
        StringBuilder sb = new StringBuilder().append(url).append(StringDecryptor.decryptString(new byte[0], 178)).append(name).append(StringDecoder.decode(new byte[0], 113));
        sb.append(urlEncode(value));
        return sb.toString();
    }

    /**
     * Never returns null: empty input, a URL without the pair separator, or a split failure each
     * give an empty map. A key that appears more than once keeps its last value.
     */
    public static HashMap parseQuery(String url, boolean decode) {
        HashMap hashMap = new HashMap();
        if (TextUtils.isEmpty(url)) {
            return hashMap;
        }
        if (url.contains(StringDecoder.decode(new byte[0], 92))) {
            try {
                // Keeps only the piece between the first and second match of the separator. If
                // nothing follows the separator, index 1 does not exist, the exception is caught,
                // and the result is an empty map.
                url = url.split(StringDecoder.decode(new byte[0], 186))[1];
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }
        }
        if (!TextUtils.isEmpty(url) && url.contains(StringDecoder.decode(new byte[0], 148))) {
            String[] pairs = url.split(StringDecryptor.decryptString(new byte[0], 168));
            for (String pair : pairs) {
                String[] keyValue = pair.split(StringDecoder.decode(new byte[0], 123));
                if (keyValue.length > 1) {
                    if (TextUtils.isEmpty(keyValue[1])) {
                        keyValue[1] = "";
                    }
                    String value = keyValue[1];
                    if (decode) {
                        try {
                            // If decoding fails the raw value is kept, so the map can mix decoded
                            // and raw values.
                            value = URLDecoder.decode(value, StringDecoder.decode(new byte[0], 255));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hashMap.put(keyValue[0], value);
                } else if (keyValue.length == 1) {
                    hashMap.put(keyValue[0], "");
                }
            }
        } else {
            LogUtil.e(StringDecoder.decode(new byte[0], 173), StringDecryptor.decryptString(new byte[0], 123));
        }
        return hashMap;
    }

    // Substitutes the placeholders found in the template with the given values.
    public static String fillTemplate(String template, long j, int i, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, AdParams2 adParams2, int i2, String str2, String str3, String str4, String str5, String str6) {
        String result = template;
        // Only mode 2 fills these five placeholders: the first gets i2 itself, so always "2", and
        // the rest get str2 to str5. All of them are URL-encoded.
        if (i2 == 2) {
            if (template.contains(StringDecryptor.decryptString(new byte[0], 135))) {
                String encoded = urlEncode(String.valueOf(i2));
                result = result.replace(StringDecoder.decode(new byte[0], 238), encoded);
            }
            if (result.contains(StringDecryptor.decryptString(new byte[0], 43))) {
                String encoded = urlEncode(str2);
                result = result.replace(StringDecryptor.decryptString(new byte[0], 65), encoded);
            }
            if (result.contains(StringDecryptor.decryptString(new byte[0], 98))) {
                String encoded = urlEncode(str3);
                result = result.replace(StringDecryptor.decryptString(new byte[0], 148), encoded);
            }
            if (result.contains(StringDecoder.decode(new byte[0], 136))) {
                String encoded = urlEncode(str4);
                result = result.replace(StringDecoder.decode(new byte[0], 27), encoded);
            }
            if (result.contains(StringDecryptor.decryptString(new byte[0], 227))) {
                String encoded = urlEncode(str5);
                result = result.replace(StringDecryptor.decryptString(new byte[0], 222), encoded);
            }
        }
        // Replacements run one after another on the growing result, so a substituted value that
        // happens to contain a later marker is replaced as well. j and i are URL-encoded; the
        // float values below are inserted as plain String.valueOf text.
        if (result.contains(StringDecryptor.decryptString(new byte[0], 98))) {
            String encoded = urlEncode(String.valueOf(j));
            result = result.replace(StringDecryptor.decryptString(new byte[0], 194), encoded);
        }
        if (result.contains(StringDecoder.decode(new byte[0], 237))) {
            String encoded = urlEncode(String.valueOf(i));
            result = result.replace(StringDecoder.decode(new byte[0], 100), encoded);
        }
        if (result.contains(StringDecoder.decode(new byte[0], 229))) {
            String value = String.valueOf(f3);
            result = result.replace(StringDecoder.decode(new byte[0], 144), value);
        }
        if (result.contains(StringDecryptor.decryptString(new byte[0], 175))) {
            String value = String.valueOf(f4);
            result = result.replace(StringDecryptor.decryptString(new byte[0], 69), value);
        }
        if (result.contains(StringDecryptor.decryptString(new byte[0], 4))) {
            String value = String.valueOf(f);
            result = result.replace(StringDecryptor.decryptString(new byte[0], 96), value);
        }
        if (result.contains(StringDecoder.decode(new byte[0], 63))) {
            String value = String.valueOf(f2);
            result = result.replace(StringDecoder.decode(new byte[0], 117), value);
        }
        if (result.contains(StringDecoder.decode(new byte[0], 232))) {
            String value = String.valueOf(f5);
            result = result.replace(StringDecoder.decode(new byte[0], 1), value);
        }
        if (result.contains(StringDecryptor.decryptString(new byte[0], 76))) {
            String value = String.valueOf(f6);
            result = result.replace(StringDecoder.decode(new byte[0], 68), value);
        }
        if (result.contains(StringDecryptor.decryptString(new byte[0], 48))) {
            String value = String.valueOf(f7);
            result = result.replace(StringDecryptor.decryptString(new byte[0], 50), value);
        }
        if (result.contains(StringDecoder.decode(new byte[0], 170))) {
            String value = String.valueOf(f8);
            result = result.replace(StringDecoder.decode(new byte[0], 149), value);
        }
        // With parameters present, the flag and four numeric values are filled in. Without them,
        // only the flag placeholder is set to "false" and the other four markers stay in the
        // result.
        if (adParams2 != null) {
            if (result.contains(StringDecoder.decode(new byte[0], 241))) {
                result = result.replace(StringDecryptor.decryptString(new byte[0], 160), Boolean.toString(adParams2.isEnabled()));
            }
            if (result.contains(StringDecryptor.decryptString(new byte[0], 211))) {
                result = result.replace(StringDecryptor.decryptString(new byte[0], 173), String.valueOf(adParams2.getSecond()));
            }
            if (result.contains(StringDecoder.decode(new byte[0], 248))) {
                result = result.replace(StringDecryptor.decryptString(new byte[0], 55), String.valueOf(adParams2.getFirst()));
            }
            if (result.contains(StringDecoder.decode(new byte[0], 140))) {
                result = result.replace(StringDecryptor.decryptString(new byte[0], 231), String.valueOf(adParams2.getFourth()));
            }
            if (result.contains(StringDecoder.decode(new byte[0], 82))) {
                result = result.replace(StringDecryptor.decryptString(new byte[0], 181), String.valueOf(adParams2.getThird()));
            }
        } else if (result.contains(StringDecryptor.decryptString(new byte[0], 5))) {
            result = result.replace(StringDecoder.decode(new byte[0], 151), Boolean.toString(false));
        }
        // str6 is inserted as-is, without URL encoding, and only when it is non-empty; otherwise
        // the placeholder remains.
        return (result.contains(StringDecoder.decode(new byte[0], 62)) && !TextUtils.isEmpty(str6)) ? result.replace(StringDecryptor.decryptString(new byte[0], 250), str6) : result;
    }

    /**
     * Null or empty input gives "", not "{}". Entries with an empty key or value are skipped, and
     * a failed put returns "" rather than partial JSON.
     */
    public static String mapToJson(HashMap<String, String> params) {
        String empty = "";
        if (params == null || params.size() == 0) {
            return empty;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry entry : params.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    try {
                        json.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return empty;
                    }
                }
            }
        } catch (Exception unused) {
        }
        return json.toString();
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String identity(String value) {
        return value;
    }
}
