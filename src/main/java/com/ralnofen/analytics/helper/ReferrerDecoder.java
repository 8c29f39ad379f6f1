package com.ralnofen.analytics.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes an install referrer such as "utm_source%3Dx%26utm_medium%3Dy" into its key/value pairs.
 */
public class ReferrerDecoder {

    /**
     * The referrer is URL-decoded once, then split on '&' and '='. A pair without '=' gets an empty
     * value; blank or undecodable input gives an empty map.
     */
    public static Map<String, String> decode(String referrer) {
        Map<String, String> values = new HashMap<>();
        if (referrer == null || referrer.trim().isEmpty()) {
            return values;
        }
        String decoded;
        try {
            decoded = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return values;
        }
        for (String pair : decoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                values.put(key, eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return values;
    }
}
