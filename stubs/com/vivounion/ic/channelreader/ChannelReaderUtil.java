/*
 * Stand-in for the channel-reader library (not in a registry): tells a v2-signed package (one with
 * an APK signing block before its central directory) from a v1 one and reads its channel.
 */
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {
    private static final String MAGIC = "APK Sig Block 42";

    private ChannelReaderUtil() {
    }

    /** 2 for a v2-signed package, 1 for another zip, 0 when the file cannot be read. */
    public static int getMode(File apk, String packageName) {
        try {
            return signingBlockPairs(apk) != null ? 2 : 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static ChannalInfo readChannel(File apk, String packageName) {
        return getMode(apk, packageName) == 2 ? V2ChannelReader.readChannl(apk, packageName)
                : V1ChannelReader.readChannel(apk, packageName);
    }

    /** The id-value pairs of the APK signing block, or null when there is none. */
    static ByteBuffer signingBlockPairs(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            int tail = (int) Math.min(length, 0xffff + 22);
            byte[] end = new byte[tail];
            file.seek(length - tail);
            file.readFully(end);
            ByteBuffer buffer = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (buffer.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IllegalArgumentException("not a zip file");
            }
            long centralDirectory = buffer.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirectory < 24) {
                return null;
            }
            byte[] footer = new byte[24];
            file.seek(centralDirectory - 24);
            file.readFully(footer);
            ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (!MAGIC.equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footerBuffer.getLong(0);
            byte[] pairs = new byte[(int) (blockSize - 24)];
            file.seek(centralDirectory - blockSize);
            file.readFully(pairs);
            return ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        }
    }
}
