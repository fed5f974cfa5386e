/*
 * Decides whether a URL's host lies under a fixed pair of allowed host suffixes. isAllowedUrl
 * checks the scheme prefix and builds the list. hostMatches then requires its own prefix, rewrites
 * characters listed in escapeMap so java.net.URI can parse the text, and compares the extracted
 * host's tail with each allowed entry. Parse errors reaching isAllowedUrl turn into false.
 */
package com.vivo.unionsdk.net;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class UrlChecker {

    /**
     * Filled once in the static block and afterwards only read, by unescapeSpecial.
     */
    private static final HashMap<Character, String> escapeMap = new HashMap<>();

    static {
        escapeMap.put('|', StringDecoder.decode(new byte[]{}, 166));
        escapeMap.put('>', StringDecryptor.decryptString(new byte[]{}, 194));
        escapeMap.put('<', StringDecryptor.decryptString(new byte[]{}, 143));
        escapeMap.put('%', StringDecoder.decode(new byte[]{}, 25));
        escapeMap.put('{', StringDecoder.decode(new byte[]{}, 100));
        escapeMap.put('}', StringDecoder.decode(new byte[]{}, 197));
        escapeMap.put('^', StringDecoder.decode(new byte[]{}, 172));
        escapeMap.put('`', StringDecoder.decode(new byte[]{}, 237));
        escapeMap.put(' ', StringDecryptor.decryptString(new byte[]{}, 218));
        escapeMap.put('"', StringDecoder.decode(new byte[]{}, 26));
    }

    /**
     * A null targetUrl or allowedHosts throws NullPointerException, and text that URI still cannot
     * parse throws URISyntaxException; both propagate to the caller.
     */
    public static boolean hostMatches(String targetUrl, ArrayList<String> allowedHosts) throws URISyntaxException {
        if (!targetUrl.startsWith(StringDecryptor.decryptString(new byte[]{}, 9))) {
            return false;
        }
        String decodeString = unescapeSpecial(targetUrl);
        String targetHost = new URI(decodeString).getHost();
        // getHost returns null when the URI has no server-based authority, and isEmpty treats null
        // and "" alike.
        if (TextUtils.isEmpty(targetHost)) {
            return false;
        }
        // The host gets a fixed prefix here, and an entry gets one below unless it already starts
        // with the string tested there; endsWith then compares against the whole prefixed entry.
        targetHost = StringDecoder.decode(new byte[]{}, 16) + targetHost;
        for (String item : allowedHosts) {
            if (!item.startsWith(StringDecryptor.decryptString(new byte[]{}, 22))) {
                item = StringDecryptor.decryptString(new byte[]{}, 105) + item;
            }
            // Entries shorter than two characters after prefixing never match.
            if (targetHost.endsWith(item) && item.length() >= 2) {
                return true;
            }
        }
        return false;
    }

    // Replaces each character found in escapeMap with its mapped text.
    private static String unescapeSpecial(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // '%' is itself mapped, so percent escapes already in the URL are rewritten too.
            if (escapeMap.containsKey(c)) {
                sb.append(escapeMap.get(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isAllowedUrl(String str) {
        // Null or empty input is rejected before any parsing, so hostMatches never sees it from
        // here.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (!str.startsWith(StringDecryptor.decryptString(new byte[]{}, 162))
                && !str.startsWith(StringDecoder.decode(new byte[]{}, 131))) {
            return false;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(StringDecoder.decode(new byte[]{}, 174));
        list.add(StringDecryptor.decryptString(new byte[]{}, 183));
        try {
            return hostMatches(str, list);
        } catch (Exception e) {
            LOG.e(StringDecryptor.decryptString(new byte[]{}, 146),
                    StringDecryptor.decryptString(new byte[]{}, 139), e);
            return false;
        }
    }
}
