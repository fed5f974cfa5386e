/*
 * Finds a ZIP archive's End of Central Directory record by searching backward from the end of a
 * file, and reads the central directory's size and offset from it. readEocdRecord first reads only
 * a tail that assumes an empty archive comment, then retries with room for the longest allowed
 * comment. findEocdOffset scans that tail for a signature whose stored comment length equals its
 * distance to the end. The returned buffer starts at the record, so the getters read fields
 * relative to its position.
 */
package com.vivo.mobilead.antifraud.zip;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class ZipEocdLocator {
    /**
     * The standard EOCD signature, compared with a little-endian getInt.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;

    // Offset within EOCD at which the comment length starts.
    private static final int COMMENT_LENGTH_OFFSET = 20;
    // Compared against a big-endian readInt(), so the bytes appear swapped.
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x504b0607;
    /**
     * Returns the Central Directory offset recorded in the EOCD record that starts at the
     * buffer's position.
     */
    public static long getCentralDirectoryOffset(ByteBuffer dataSensitive) {
        // A big-endian buffer is rejected with IllegalArgumentException, because every field is
        // read little-endian.
        checkLittleEndian(dataSensitive);

        final int position = dataSensitive.position();
        // Central Directory's offset is the 4 byte unsigned value at position 16.
        long value = readUnsignedInt(dataSensitive, position + 16);
        return value;
    }

    private static long readUnsignedInt(ByteBuffer dataSensitive, int position) {
        int value = dataSensitive.getInt(position);
        // Masking widens without sign extension: four 0xFF bytes read as -1 but return 4294967295.
        return value & 0xFFFFFFFFL;
    }
    /**
     * Returns null when the file is shorter than 22 bytes or no record is found. Otherwise the
     * pair holds a buffer that starts at the record and the record's absolute offset in the file.
     */
    public static Pair<ByteBuffer, Long> readEocdRecord(RandomAccessFile zfile) throws IOException {
        if (zfile.length() < MIN_EOCD_SIZE) {
            return null;
        }
        // A guessed comment length of 0 reads just the final 22 bytes. The second pass reads up to
        // 22 + 65535 bytes.
        Pair<ByteBuffer, Long> pair = searchEocd(zfile, 0);
        if (pair != null) {
            return pair;
        }
        //兼容字节注释的读取
        return searchEocd(zfile, 0xffff);
    }


    private static final int MIN_EOCD_SIZE = 22;
    private static final int CENTRAL_SIZE_OFFSET = 12;
    private static final int CENTRAL_OFFSET_OFFSET = 16;
    private static final int ZIP64_LOCATOR_SIZE = 20;


    private static Pair<ByteBuffer, Long> searchEocd(
        RandomAccessFile zfile, int guessedCommentLen) throws IOException {
        if (guessedCommentLen < 0 || guessedCommentLen > 0xffff) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 38) + guessedCommentLen);
        }
        long fileLength = zfile.length();
        if (fileLength < MIN_EOCD_SIZE) {
            return null;
        }
        // The read is capped by the file's length. For a 100-byte file and a guess of 0xffff,
        // min(0xffff, 78) gives 100 bytes read from offset 0. A guess of 0 gives 22 bytes read
        // from offset 78.
        int maxEocdSize =
            MIN_EOCD_SIZE + Math.min(guessedCommentLen, (int) Math.min(0xffff, fileLength - MIN_EOCD_SIZE));
        ByteBuffer buffer = ByteBuffer.allocate(maxEocdSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long maxEocdSizeLong = maxEocdSize;
        long bufferOffsetInFile = fileLength - maxEocdSizeLong;
        zfile.seek(bufferOffsetInFile);
        // readFully either fills the whole buffer or throws EOFException.
        zfile.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        int eocdOffset = findEocdOffset(buffer);
        if (eocdOffset == -1) {
            return null;
        }
        ((Buffer) buffer).position(eocdOffset);
        ByteBuffer eocdBuf = buffer.slice();
        // slice() does not keep the parent's byte order, so little-endian must be set again or the
        // getters' checkLittleEndian would throw.
        eocdBuf.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(eocdBuf, bufferOffsetInFile + eocdOffset);
    }

    public static final boolean isZip64EndLocator(RandomAccessFile file,
        long endLocatorOffset) throws IOException {
        // The ZIP64 locator is a fixed 20 bytes that sits directly before the EOCD, so its
        // signature is looked for there. A negative offset means there is no room for it.
        long offset = endLocatorOffset - ZIP64_LOCATOR_SIZE;
        if (offset < 0) {
            return false;
        }
        file.seek(offset);
        int signature = file.readInt();
        return signature == ZIP64_LOCATOR_SIGNATURE;
    }

    private static int findEocdOffset(ByteBuffer buf) {
        checkLittleEndian(buf);

        int capacity = buf.capacity();
        if (capacity < MIN_EOCD_SIZE) {
            return -1;
        }

        // Most of the time the archive has no comment, so the search starts with a comment
        // length of zero and grows from there.
        int maxCommentLength = Math.min(capacity - MIN_EOCD_SIZE, 0xffff);
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            // Candidates move backward from the last possible start. With capacity 100,
            // commentLength 0 tests index 78 and commentLength 78 tests index 0.
            int eocdOffset = (capacity - MIN_EOCD_SIZE) - commentLength;
            int signatureBufIndex = eocdOffset;

            int eocdSignature = buf.getInt(signatureBufIndex);
            if (eocdSignature == EOCD_SIGNATURE) {
                // Found the right signature. Check whether the comment length matches.
                int localCommentLength = readUnsignedShort(buf, signatureBufIndex + COMMENT_LENGTH_OFFSET);
                // Requiring this match skips signature bytes that appear by chance inside a
                // comment, since only a real record's comment runs exactly to the end of the
                // buffer.
                if (localCommentLength == commentLength) {
                    return eocdOffset;
                }
            }
        }

        return -1;
    }

    private static void checkLittleEndian(ByteBuffer dataSensitive) {
        if (dataSensitive.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecryptor.decryptString(new byte[]{}, 192));
        }
    }

    private static int readUnsignedShort(ByteBuffer dataSensitive, int position) {
        return dataSensitive.getShort(position) & 0xFFFF;
    }

    public static long getCentralDirectorySize(ByteBuffer dataSensitive) {
        checkLittleEndian(dataSensitive);

        // Offsets are taken from position rather than index 0, so this works on a slice and also
        // on a larger buffer positioned at the record.
        final int position = dataSensitive.position();
        // Central Directory's size is the 4 byte unsigned value at position 12.
        long value = readUnsignedInt(dataSensitive, position + 12);
        return value;
    }
}
