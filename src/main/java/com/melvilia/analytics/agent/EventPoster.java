/*
 * Sends event batches over HTTP through one shared OkHttp client. A batch is serialized to JSON,
 * optionally gzip-compressed, Base64-encoded and URL-encoded into a single `data` query parameter.
 * The request is then enqueued asynchronously, and its result goes to a `BatchCallback` that holds
 * the batch. `getInstance` creates the poster lazily, so every caller shares the client and its
 * connection pool.
 */
package com.melvilia.analytics.agent;

import android.util.Base64;
import android.util.Log;

import com.ralnofen.sdk.network.NetworkCookieJar;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

class EventPoster {
    private final static String TAG = EventPoster.class.getSimpleName();
    private static volatile EventPoster instance = null;
    public static final MediaType MEDIA_TYPE = MediaType
            .parse("application/vnd.kafka.binary.v1+json");
    OkHttpClient httpClient;

    private EventPoster() {
        // Derived from the network SDK's lowest-priority client, with its own pool of up to 2 idle
        // connections kept for 60 seconds. It uses 60-second connect, read and write timeouts,
        // performs no automatic retry after a connection failure, and keeps a separate cookie
        // store.
        httpClient = NetworkSdk.getClient(Priority.PRIORITY_LOWEST, null).newBuilder()
                .connectionPool(new ConnectionPool(2, 60000L, TimeUnit.MILLISECONDS))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .cookieJar(new NetworkCookieJar(new CookieManager())).build();
    }

    /**
     * Double-checked locking. `instance` is volatile, so a thread that sees it non-null also sees
     * a fully constructed poster.
     */
    public static EventPoster getInstance() {
        if (instance == null) {
            synchronized (EventPoster.class) {
                if (instance == null) {
                    instance = new EventPoster();
                }
            }
        }
        return instance;
    }

    public void postBatch(String serverUrl, EventBatch batch, String uuid, boolean useCompression) {
        sendBatch(serverUrl, batch, useCompression);
    }


    private void sendBatch(String url, EventBatch batch, boolean useCompression) {
        String jsonStr = Utils.serializeBatch(batch);
        Request.Builder requestBuilder = new Request.Builder();

        try {
            if (useCompression) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // The gzip stream must be closed before `toByteArray`, because closing writes the
                // trailer that completes the compressed data.
                GZIPOutputStream zipfile = new GZIPOutputStream(byteStream);
                zipfile.write(jsonStr.getBytes());
                zipfile.close();
                requestBuilder.addHeader("Content-Encoding", "gzip");
                String queryParam = String.format("data=%s", URLEncoder.encode(new String(Base64
                        .encode(byteStream.toByteArray(), Base64.DEFAULT), "UTF-8")));
                // No HTTP method is set, so the builder's default GET is used and the whole
                // payload travels in the URL. The `Content-Encoding` header marks the decoded
                // `data` bytes as gzip.
                requestBuilder.url(new URL(url + "?" + queryParam));
            } else {
                String queryParam = String.format("data=%s", URLEncoder.encode(new String(Base64
                        .encode(jsonStr.getBytes(), Base64.DEFAULT), "UTF-8")));
                requestBuilder.url(new URL(url + "?" + queryParam));
            }

            Request request = requestBuilder.build();
            // `enqueue` returns at once; success or failure is handled later on OkHttp's thread by
            // the `BatchCallback` for this batch.
            httpClient.newCall(request).enqueue(new BatchCallback(batch));

        } catch (Exception e) {
            // If building the request fails, no callback is created, so nothing here commits or
            // rolls back the batch's rows.
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e(TAG, "Exception while posting analytics event ", e);
            }
        }

    }

}
