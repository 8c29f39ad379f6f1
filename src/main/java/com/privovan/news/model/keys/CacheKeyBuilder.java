/*
 * Accumulates normalized tab path and latest-id pairs through append, then build turns the whole
 * string into an MD5 hex cache key.
 */
package com.privovan.news.model.keys;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

public class CacheKeyBuilder {

    private final StringBuffer buffer = new StringBuffer();

    public static String md5(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] data = md5.digest(input.getBytes("UTF-8"));
            return ByteString.of(data).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Removes each character that is neither a word character nor whitespace (ASCII classes by
     * default, so non-ASCII letters go too), lowercases, trims, and adds an underscore after each
     * part even when it is null; append("Top News!", "A-12") adds "top news_a12_".
     */
    public void append(String tabPath, String latestId) {
        if(tabPath!=null) {
            buffer.append(tabPath.replaceAll("[^\\w\\s]", "").toLowerCase().trim());
        }
        buffer.append("_");
        if(latestId!=null) {
            buffer.append(latestId.replaceAll("[^\\w\\s]", "").toLowerCase().trim());
        }
        buffer.append("_");

    }

    public String build() {
        return md5(buffer.toString());
    }
}
