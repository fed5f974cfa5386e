package com.vivo.mobilead.cache2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Buffers input from an {@link InputStream} for reading lines.
 *
 * <p>This class is used for buffered reading of lines. For purposes of this class, a line ends with
 * "\n" or "\r\n". End of input is reported by throwing {@code EOFException}. Unterminated line at
 * end of input is invalid and will be ignored, the caller may use {@code isEof()}
 * to detect it after catching the {@code EOFException}.
 */
public class LineReader implements Closeable {

    private static final int DEFAULT_CAPACITY = 8192;
    /**
     * The stream the raw data of this reader is read from.
     */
    private final InputStream source;
    /**
     * Charset used for decoding bytes.
     */
    private final Charset charset;
    /**
     * Buffered data is stored in {@code buf}. The unread data is between {@code pos} and {@code
     * end}.
     */
    private byte[] buf;
    private int pos;
    private int end;

    /**
     * Constructs a new {@code LineReader} with the specified capacity and charset.
     *
     * @param in       the {@code InputStream} to read data from.
     * @param capacity the capacity of the buffer.
     * @param charset  the charset used to decode data.
     * @throws NullPointerException     if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException if {@code capacity} is negative or {@code charset} is not
     *                                  {@link IoUtils#DEFAULT_CHARSET}.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        //noinspection ConstantConditions
        if (in == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 214));
        }
        if (!charset.equals(IoUtils.DEFAULT_CHARSET)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 6));
        }

        this.source = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} with the specified charset and the default capacity.
     *
     * @param in       the {@code InputStream} to read data from.
     * @param charset  the charset used to decode data.
     * @throws NullPointerException     if {@code in} or {@code charset} is null.
     * @throws IllegalArgumentException if {@code charset} is not {@link IoUtils#DEFAULT_CHARSET}.
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, DEFAULT_CAPACITY, charset);
    }

    /**
     * Closes this reader. This implementation closes the buffered source stream and releases the
     * buffer. Nothing happens if this reader is already closed.
     *
     * @throws IOException if an error occurs while closing the source.
     */
    public void close() throws IOException {
        synchronized (source) {
            if (buf != null) {
                buf = null;
                source.close();
            }
        }
    }

    /**
     * Returns whether reading an unterminated line ran into the end of the input or a read error,
     * so that its bytes were dropped.
     */
    public boolean isEof() {
        return (end == -1);
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"}. If the end of input is
     * reached while looking for a line terminator (unterminated line), {@code EOFException} is
     * thrown; the caller may then check {@code isEof()} and, if true, handle it.
     *
     * @return the line read, without its terminator
     * @throws EOFException if the end of the stream is reached
     * @throws IOException if the reader is closed or some other I/O error occurs.
     */
    public String readLine() throws IOException {
        synchronized (source) {
            if (buf == null) {
                throw new IOException(StringDecryptor.decryptString(new byte[]{}, 183));
            }

            // Read more data if required
            if (pos >= end) {
                fillBuf();
            }

            // Try to find LF in the buffered data, if found, return the line
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read
            ByteArrayOutputStream out =
                    new ByteArrayOutputStream(end - pos + 80) {
                        @Override
                        public String toString() {
                            int length = ((count > 0) && (buf[count - 1] == '\r')) ? count - 1 : count;
                            try {
                                return new String(buf, 0, length, charset.name());
                            } catch (UnsupportedEncodingException e) {
                                throw new AssertionError(e); // Since we control the charset this will
                                // never happen.
                            }
                        }
                    };

            while (true) {
                out.write(buf, pos, end - pos);
                // Mark unterminated line in case fillBuf throws EOFException or IOException.
                end = -1;
                fillBuf();
                // Try to find LF in the buffered data, if found, return the line
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    private void fillBuf() throws IOException {
        int result = source.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }
}
