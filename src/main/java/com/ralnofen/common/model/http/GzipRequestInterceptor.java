/*
 * OkHttp interceptor that gzip-compresses outgoing request bodies. Requests without a body, or
 * already carrying a Content-Encoding header, pass through untouched. Otherwise the header is set
 * to gzip and the body is replaced by one that gzipBody compresses and bufferBody then holds in
 * memory.
 */
package com.ralnofen.common.model.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        if (originalRequest.body() == null
                || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // Compression runs here before proceeding: bufferBody writes the gzip body into a Buffer
        // at once. The original body is therefore written a single time, and the whole compressed
        // payload stays in memory.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), bufferBody(gzipBody(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    /**
     * Buffering lets contentLength report the exact compressed size instead of -1. writeTo sends a
     * snapshot, which leaves the buffer intact so the body can be written again.
     */
    private RequestBody bufferBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.snapshot());
            }
        };
    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Closing the gzip sink finishes the stream and writes the gzip trailer. Without
                // this step the compressed data would be incomplete.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }
        };
    }
}
