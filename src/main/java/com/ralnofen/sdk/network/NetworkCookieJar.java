/*
 * Adapts OkHttp's two cookie callbacks to a java.net CookieHandler, which NetworkSdk passes in
 * only when init was given one. A null handler makes saving a no-op and loading return an empty
 * list. An IOException from the handler is logged and handled the same way. Only name and value
 * survive a load: parsed cookies get the request host as their domain and OkHttp's builder
 * defaults for everything else.
 */
package com.ralnofen.sdk.network;

import com.ralnofen.sdk.network.internal.NetworkLog;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * An OkHttp CookieJar that keeps cookies in a java.net CookieHandler: response cookies are put
 * as Set-Cookie headers, request cookies are read back from its Cookie headers.
 */
public class NetworkCookieJar implements CookieJar {

    private final CookieHandler cookieHandler;

    public NetworkCookieJar(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieHandler == null) {
            return;
        }
        List<String> headers = new ArrayList<>();
        for (Cookie cookie : cookies) {
            headers.add(cookie.toString());
        }
        try {
            cookieHandler.put(url.uri(), Collections.singletonMap("Set-Cookie", headers));
        } catch (IOException e) {
            NetworkLog.logException(e);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        if (cookieHandler == null) {
            return cookies;
        }
        Map<String, List<String>> headers;
        try {
            headers = cookieHandler.get(url.uri(), Collections.<String, List<String>>emptyMap());
        } catch (IOException e) {
            NetworkLog.logException(e);
            return cookies;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Header names are compared ignoring case, so "cookie" also matches; other headers the
            // handler returns are skipped.
            if (!"Cookie".equalsIgnoreCase(entry.getKey()) && !"Cookie2".equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            for (String header : entry.getValue()) {
                // "a=1; b=2" holds one cookie per pair
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    // A pair with no '=' becomes a name with an empty value, so " flag" gives name
                    // flag and value ""; a blank pair, such as the part after a trailing ';', is
                    // skipped.
                    String name = (eq < 0 ? pair : pair.substring(0, eq)).trim();
                    if (name.isEmpty()) {
                        continue;
                    }
                    String value = eq < 0 ? "" : pair.substring(eq + 1).trim();
                    // Strips one pair of surrounding double quotes, so a quoted abc becomes abc; a
                    // lone quote character has length 1 and is kept as it is.
                    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    cookies.add(new Cookie.Builder().name(name).value(value).domain(url.host()).build());
                }
            }
        }
        return cookies;
    }
}
