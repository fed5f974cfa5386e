package com.vivo.httpdns;

/**
 * Result of an asynchronous resolution that yields the host's IPs.
 */
public interface Callback extends DnsCallback<String[]> {
}
