package com.vivo.httpdns.manager;

/**
 * The address family a record holds.
 */
public enum IpType {
    V4,
    V6,
    BOTH
}
