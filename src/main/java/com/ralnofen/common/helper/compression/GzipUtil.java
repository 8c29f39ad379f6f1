/*
 * Compresses a string into gzip bytes and inflates gzip bytes back into a UTF-8 decoded string,
 * all in memory.
 */
package com.ralnofen.common.helper.compression;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class contain static method for gzip compression and decompression of string
 */
public class GzipUtil {

  public static byte[] compress(String data) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length());
    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
    // getBytes uses the platform default charset while decompress decodes UTF-8, so text comes
    // back unchanged only where that default is UTF-8.
    gzipOutputStream.write(data.getBytes());
    // Closing the gzip stream writes the remaining compressed data and trailer, so it must happen
    // before toByteArray or the output is cut short.
    gzipOutputStream.close();
    byte[] compressed = byteArrayOutputStream.toByteArray();
    byteArrayOutputStream.close();
    return compressed;
  }

  public static String decompress(byte[] compressed) throws IOException {
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressed);
    // Throws an IOException here if the bytes do not start with a gzip header.
    GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
    BufferedReader reader = new BufferedReader(new InputStreamReader(gzipInputStream, "UTF-8"));
    StringBuilder dataBuilder = new StringBuilder();
    int in;
    // Characters are copied one by one, so line terminators are kept as they were.
    while ((in = reader.read()) != -1) {
      dataBuilder.append((char) in);
    }
    reader.close();
    gzipInputStream.close();
    byteArrayInputStream.close();
    return dataBuilder.toString();
  }
}
