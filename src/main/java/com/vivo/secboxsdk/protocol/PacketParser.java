/*
 * Splits a SecBox byte packet into its header and blocks. parseHeader walks the layout once, fills
 * the iv, rsa, signature, checksum, padding and body fields, and returns the header, or null for a
 * malformed packet. The getters return those fields, so they stay null or zero until a parse has
 * read that far. After a failed parse they may hold values from the blocks read before the
 * failure.
 */
package com.vivo.secboxsdk.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads a packet laid out as {@link CryptoPacket} describes; a malformed packet has no header. */
public class PacketParser {
    private final byte[] packet;
    private byte[] iv;
    private byte[] rsa;
    private byte[] signature;
    private int checksum;
    private int padding;
    private byte[] body;

    public PacketParser(byte[] packet) {
        this.packet = packet;
    }

    public CryptoHeader parseHeader() {
        try {
            // The first int must equal the whole array length; for example, a 40-byte array whose
            // first four bytes read 41 is rejected before any block is read.
            if (packet.length < 12 || PacketUtils.readInt(packet, 0) != packet.length) {
                return null;
            }
            int nameLength = PacketUtils.readShort(packet, 8);
            // If nameLength runs past the end, the String constructor throws an
            // IndexOutOfBoundsException, which the catch below turns into null.
            String algorithm = new String(packet, 12, nameLength, StandardCharsets.UTF_8);
            int at = 12 + nameLength;
            iv = block(at);
            at += 2 + iv.length;
            rsa = block(at);
            at += 2 + rsa.length;
            signature = block(at);
            at += 2 + signature.length;
            checksum = PacketUtils.readInt(packet, at);
            padding = PacketUtils.readShort(packet, at + 4);
            int dataLength = PacketUtils.readInt(packet, at + 6);
            // The declared data length must fill the rest exactly, and the data starts at at + 10,
            // after 4 checksum, 2 padding and 4 length bytes.
            if (at + 10 + dataLength != packet.length) {
                return null;
            }
            body = Arrays.copyOfRange(packet, at + 10, packet.length);
            return new CryptoHeader(algorithm, PacketUtils.readShort(packet, 4), PacketUtils.readShort(packet, 6));
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Reads a two-byte length, then copies that many bytes; an overrun throws, so parseHeader's
     * catch returns null.
     */
    private byte[] block(int at) {
        int length = PacketUtils.readShort(packet, at);
        if (at + 2 + length > packet.length) {
            throw new IndexOutOfBoundsException("block past the end");
        }
        return Arrays.copyOfRange(packet, at + 2, at + 2 + length);
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getRsa() {
        return rsa;
    }

    public byte[] getSignature() {
        return signature;
    }

    public int getChecksum() {
        return checksum;
    }

    public int getPadding() {
        return padding;
    }
}
