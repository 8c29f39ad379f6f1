package com.privovan.epubreader.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.ProxyInputStream;

/**
 * Wraps a stream, detects a leading byte order mark from a given set, and either skips or replays
 * its bytes.
 */
public class BOMInputStream extends ProxyInputStream {

    private final boolean include;
    private final List<ByteOrderMark> boms;

    /**
     * Bytes read from the start of the stream while looking for a BOM.
     * Null until detection has run.
     */
    private int[] buffer;

    /**
     * Position of the next byte to return from the buffer.
     */
    private int bufferPos;

    /**
     * Number of bytes in the buffer that are still to be returned;
     * 0 when the detected BOM is skipped.
     */
    private int bufferLength;

    /**
     * BOM detected
     */
    private ByteOrderMark matchedBom;

    /**
     * Holds the buffer position of the mark
     */
    private int markPos;

    /**
     * If true we need to reset/clear the buffer on reset mark
     */
    private boolean markBufferCleared;

    /**
     * Constructs a new BOM InputStream that detects a ByteOrderMark and,
     * unless it is to be included, skips it.
     *
     * @param inputStream the InputStream to delegate to
     * @param includeBOM  whether the detected BOM stays in the stream
     * @param boms        The BOMs to detect
     */
    public BOMInputStream(InputStream inputStream, boolean includeBOM,
                          ByteOrderMark... boms) {
        super(inputStream);
        // At least one BOM is required, because detection sizes its buffer from the longest one.
        if (boms == null || boms.length == 0) {
            throw new IllegalArgumentException("No BOMs specified");
        }
        include = includeBOM;
        this.boms = Arrays.asList(boms);
    }

    /**
     * Detects the ByteOrderMark on first use and returns it, or null if none
     * of the given BOMs is present.
     */
    public ByteOrderMark getBOM() throws IOException {
        // Detection runs once, lazily, on the first getBOM or read. It runs again only after a
        // reset to a mark taken before detection.
        if (null == buffer) {
            int maxBOMSize = 0;
            for (ByteOrderMark bom : boms) {
                // The buffer is as long as the longest BOM. For example, BOMs of 2, 3 and 4 bytes
                // give 4 slots.
                maxBOMSize = Math.max(maxBOMSize, bom.length());
            }
            buffer = new int[maxBOMSize];
            bufferLength = 0;
            matchedBom = null;
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = in.read();
                // The -1 end-of-stream value is counted and stored too. Readers stop at that
                // negative value.
                bufferLength++;
                if (buffer[i] < 0) {
                    break;
                }

                // Matching is checked after every byte. A BOM that is a prefix of a longer one
                // therefore matches first, and the longer one is never seen.
                matchedBom = findMatchingBom();
                if (null != matchedBom) {
                    // If the BOM is excluded, a length of 0 makes readers skip its bytes. If
                    // nothing matches, every byte read stays in the buffer and is replayed.
                    if (!include) {
                        // Clear the buffer then...
                        bufferLength = 0;
                    }
                    break;
                }
            }
        }
        return matchedBom;
    }

    /**
     * Returns the charset name of the detected BOM, or null if there is none.
     */
    public String getBOMCharsetName() throws IOException {
        getBOM();
        // Detection must have run before matchedBom is read.
        return null == matchedBom ? null : matchedBom.getCharsetName();
    }

    /**
     * Returns the next byte in the initial buffer and increment the buffer
     * position if there is one to read.
     */
    private int readBuffered() throws IOException {
        getBOM();
        // Returns -1 once the buffered bytes are used up, which sends callers on to the wrapped
        // stream.
        if (bufferPos < bufferLength) {
            return buffer[bufferPos++];
        }
        return -1;
    }

    private ByteOrderMark findMatchingBom() {
        ByteOrderMark bomMatch = null;
        for (ByteOrderMark bom : boms) {
            if (matches(bom)) {
                bomMatch = bom;
                break;
            }
        }
        return bomMatch;
    }

    private boolean matches(ByteOrderMark boms) {
        boolean matches = true;
        // Only a BOM exactly as long as the bytes read so far can match. After 2 bytes, only
        // 2-byte BOMs are compared.
        if (boms.length() == bufferLength) {
            for (int i = 0; i < boms.length(); i++) {
                if (boms.get(i) != buffer[i]) {
                    matches = false;
                    break;
                }
            }
        } else {
            matches = false;
        }
        return matches;
    }

    // region delegated methods

    public int read() throws IOException {
        int b = readBuffered();
        return b >= 0 ? b : in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int firstCount = 0;
        int value = 0;
        // Buffered bytes are copied first, and the rest is filled from the wrapped stream.
        while (len > 0 && value >= 0) {
            value = readBuffered();
            if (value >= 0) {
                b[off] = (byte) (value & 0xFF);
                len--;
                firstCount++;
                off++;
            }
        }
        int secondCount = in.read(b, off, len);
        // If 2 buffered bytes were copied and the wrapped stream is at end, the result is 2. It is
        // -1 only when nothing was read.
        return (secondCount < 0) ? (firstCount > 0 ? firstCount : -1)
                : (firstCount + secondCount);
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public synchronized void mark(int readLimit) {
        // If detection has not run yet, reset drops the buffer so detection repeats from the mark.
        markPos = bufferPos;
        markBufferCleared = (buffer == null);
        in.mark(readLimit);
    }

    public synchronized void reset() throws IOException {
        bufferPos = markPos;
        if (markBufferCleared) {
            buffer = null;
        }
        in.reset();
    }

    public long skip(long n) throws IOException {
        // Buffered bytes are used up first. The rest is skipped on the wrapped stream.
        long skipped = 0;
        while (n > 0) {
            if (readBuffered() >= 0) {
                n--;
                skipped++;
            } else {
                break;
            }
        }
        return skipped + in.skip(n);
    }
}
