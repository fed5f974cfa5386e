package com.vivo.httpdns.parser;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.DnsResponse;

/**
 * Reads a server's answer into a record of the host's IPs.
 */
public interface ResponseParser {

    DnsRecord parse(DnsResponse response, HttpRequest request, Config config, String raw);
}
