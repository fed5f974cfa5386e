/*
 * Parses a plain-text body of addresses and an optional numeric type, separated by fixed
 * delimiters. A non-empty body marks the request as used and is split into fields. The parser then
 * returns DnsRecord.createWithIpsAndType with the first field's addresses and the second field's
 * type; an empty body returns DnsRecord.create for the host.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * desc: 用于去除字符串的分割
 */
public class SplitStringParser implements ResponseParser {

    private final String stringOne = StringDecryptor.decryptString(new byte[]{}, 222);

    @Override
    public DnsRecord parse(DnsResponse response, HttpRequest request, Config config, String raw) {

        if (!TextUtils.isEmpty(raw)) {
            // Marked before parsing, so a body whose type later fails to parse still counts as
            // used.
            request.markUsed();
        }

        if (!TextUtils.isEmpty(raw)) {
            // String.split treats the separator as a regular expression and drops trailing empty
            // fields; with no separator in the body, arr has one element, type stays 0 and the
            // whole body is split into addresses.
            String[] arr = raw.split(StringDecoder.decode(new byte[]{19}, 63));
            int type = 0;
            if (arr.length > 1) {
                try {
                    // Fields after the second are ignored.
                    type = Integer.parseInt(arr[1]);
                } catch (Throwable e) {
                    // A non-numeric type is only logged in debug mode and leaves type at 0; the
                    // addresses are still returned.
                    if (HttpDnsLogger.debugLogEnabled)
                        HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 138), StringDecryptor.decryptString(new byte[]{}, 213), e);
                }
            }
            // Each piece, including empty ones between adjacent separators, becomes an address
            // entry.
            String[] ips = arr[0].split(StringDecryptor.decryptString(new byte[]{}, 206));
            return DnsRecord.createWithIpsAndType(request.getHost(), ips, type);
        }

        return DnsRecord.create(request.getHost());
    }
}
