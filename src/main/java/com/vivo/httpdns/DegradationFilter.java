package com.vivo.httpdns;

/**
 * Lets the host keep hosts away from HTTP-DNS.
 */
public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String host);
}
