/*
 * Reads and writes unsigned big-endian 16-bit and 32-bit fields at an offset; an int is built from
 * two shorts, high half first.
 */
package com.vivo.secboxsdk.protocol;

/** Big-endian number fields of the SecBox packet. */
public final class PacketUtils {

    private PacketUtils() {
    }

    public static int readShort(byte[] bytes) {
        return readShort(bytes, 0);
    }

    /**
     * Masks each byte with 0xff so the result runs from 0 to 65535; for example, bytes 0x01 0xF4
     * give 500.
     */
    static int readShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }

    static int readInt(byte[] bytes, int offset) {
        return (readShort(bytes, offset) << 16) | readShort(bytes, offset + 2);
    }

    /**
     * Only the low 16 bits of value are written; any higher bits are dropped.
     */
    static void writeShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
    }

    static void writeInt(byte[] bytes, int offset, int value) {
        writeShort(bytes, offset, value >>> 16);
        writeShort(bytes, offset + 2, value);
    }
}
