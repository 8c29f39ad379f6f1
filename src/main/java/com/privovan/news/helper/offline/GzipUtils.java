package com.privovan.news.helper.offline;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * getBytes uses the platform default charset, while decompress always reads UTF-8.
     */
    public static byte[] compress(String content) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(content.length());
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
        gzipOutputStream.write(content.getBytes());
        // Closing the gzip stream writes its trailer, so the bytes must be taken only after this.
        gzipOutputStream.close();
        byte[] retVal = outputStream.toByteArray();
        outputStream.close();
        return retVal;
    }

    public static String decompress(byte[] content) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(content);
        GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(gzipInputStream, "UTF-8"));
        StringBuilder result = new StringBuilder();
        int in;
        // Characters are copied one by one, so line terminators are kept as they were.
        while ((in = reader.read()) != -1) {
            result.append((char) in);
        }
        reader.close();
        gzipInputStream.close();
        inputStream.close();
        return result.toString();
    }
}
