/*
 * Turns a plain-text server answer into a record for the request's host.
 */
package com.vivo.httpdns.response.parser;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.parser.ResponseParser;
import com.vivo.httpdns.response.DnsResponse;

/**
 * Reads a plain answer: the host's IPs, separated by commas or white space.
 */
public class DefaultParser implements ResponseParser {

    @Override
    public DnsRecord parse(DnsResponse response, HttpRequest request, Config config, String raw) {
        // A null or blank body gives the host's record from DnsRecord.create, made without IPs.
        String body = raw == null ? "" : raw.trim();
        if (TextUtils.isEmpty(body)) {
            return DnsRecord.create(request.getHost());
        }
        return DnsRecord.createWithIps(request.getHost(), body.split("[,\\s]+"));
    }
}
