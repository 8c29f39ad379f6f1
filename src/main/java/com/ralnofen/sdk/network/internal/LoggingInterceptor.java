/*
 * Logs each request's URL and headers, passes it down the OkHttp chain unchanged, then logs the
 * response code, URL, elapsed time and headers, and returns the response as is.
 */
package com.ralnofen.sdk.network.internal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that logs Retrofit requests
 *
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        long startNanos = System.nanoTime();
        NetworkLog.debug("Retrofit", String.format("Sending request %s on %n %s",
                request.url(), request.headers()));

        Response response = chain.proceed(request);

        long endNanos = System.nanoTime();
        // Converts nanoseconds to milliseconds, so 2,345,000 ns prints as "2.3ms" under the
        // default locale's number format.
        double tat = (endNanos - startNanos) / 1e6;
        String message = String.format(Locale.getDefault(), "Received response code %d for %s in %.1fms%n%s",
                response.code(), response.request().url(), tat, response.headers());

        // 2xx results and 304 Not Modified log at debug level; every other code logs as an error.
        if (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            NetworkLog.debug("Retrofit", message);
        } else {
            NetworkLog.error("Retrofit", message);
        }

        return response;
    }

}
