package com.vivo.secboxsdk.protocol;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * A SecBox packet. Layout, big-endian:
 * <pre>
 *  0  int    packet length
 *  4  short  major version
 *  6  short  minor version
 *  8  short  algorithm name length (a)
 * 10  short  marker 500
 * 12  a      algorithm name (UTF-8)
 *     short + bytes  AES iv
 *     short + bytes  RSA-encrypted key
 *     short + bytes  signature (may be empty)
 *     int    CRC32 of the data
 *     short  padding (reserved, 0)
 *     int + bytes    encrypted data
 * </pre>
 */
public class CryptoPacket {
    public static final int MARKER = 500;

    private final String algorithm;
    private final int major;
    private final int minor;
    private final byte[] data;
    private final byte[] iv;
    private final byte[] rsa;
    private byte[] signature = new byte[0];
    private int checksum;
    private int padding;

    public CryptoPacket(String algorithm, int major, int minor, byte[] data, byte[] iv, byte[] rsa) {
        this.algorithm = algorithm;
        this.major = major;
        this.minor = minor;
        this.data = data;
        this.iv = iv;
        this.rsa = rsa;
        CRC32 crc = new CRC32();
        crc.update(data);
        this.checksum = (int) crc.getValue();
    }

    public byte[] encode() {
        byte[] name = algorithm.getBytes(StandardCharsets.UTF_8);
        int length = 12 + name.length + 2 + iv.length + 2 + rsa.length + 2 + signature.length + 4 + 2 + 4 + data.length;
        byte[] out = new byte[length];
        PacketUtils.writeInt(out, 0, length);
        PacketUtils.writeShort(out, 4, major);
        PacketUtils.writeShort(out, 6, minor);
        PacketUtils.writeShort(out, 8, name.length);
        PacketUtils.writeShort(out, 10, MARKER);
        int at = 12;
        System.arraycopy(name, 0, out, at, name.length);
        at += name.length;
        at = writeBlock(out, at, iv);
        at = writeBlock(out, at, rsa);
        at = writeBlock(out, at, signature);
        PacketUtils.writeInt(out, at, checksum);
        PacketUtils.writeShort(out, at + 4, padding);
        PacketUtils.writeInt(out, at + 6, data.length);
        System.arraycopy(data, 0, out, at + 10, data.length);
        return out;
    }

    private static int writeBlock(byte[] out, int at, byte[] block) {
        PacketUtils.writeShort(out, at, block.length);
        System.arraycopy(block, 0, out, at + 2, block.length);
        return at + 2 + block.length;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature == null ? new byte[0] : signature;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getIv() {
        return iv;
    }
}
