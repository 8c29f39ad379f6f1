/*
 * Compresses strings into gzip byte arrays for offline storage and hands decompression to the
 * shared GzipUtil.
 */
package com.privovan.news.helper.offline;

import com.ralnofen.common.helper.compression.GzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] compress(String content) throws IOException {
        // The string length is only the starting buffer size; the buffer grows as needed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(content.length());
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
        // String.getBytes() with no argument encodes with the platform default charset.
        gzipOutputStream.write(content.getBytes());
        // Closing the gzip stream finishes it and writes the trailer, so it must come before
        // toByteArray or the result is cut short.
        gzipOutputStream.close();
        byte[] retVal = outputStream.toByteArray();
        outputStream.close();
        return retVal;
    }

    /**
     * The same UTF-8 decompression as the common GzipUtil, which keeps line terminators.
     */
    public static String decompress(byte[] content) throws IOException {
        return GzipUtil.decompress(content);
    }
}
