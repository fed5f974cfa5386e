/*
 * Immutable value holding a parsed packet's algorithm name and its major and minor versions. Its
 * constructor is package-private, so only code in the protocol package, such as PacketParser, can
 * build one.
 */
package com.vivo.secboxsdk.protocol;

/** The algorithm and protocol version of a SecBox packet. */
public class CryptoHeader {
    private final String algorithm;
    private final int major;
    private final int minor;

    CryptoHeader(String algorithm, int major, int minor) {
        this.algorithm = algorithm;
        this.major = major;
        this.minor = minor;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
