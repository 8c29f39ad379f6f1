package com.ralnofen.sdk.network.image.loader;

import android.net.Uri;

import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sdk.network.internal.NetworkLog;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * {@link Downloader} implementation.
 */
public class ImageDownloader implements Downloader {

  @Override
  public Response load(Uri uri, int networkPolicy) throws IOException {
    // Picasso gives no priority, so -1 is passed through Priority.fromValue.
    return loadWithNetworkPolicy(uri, networkPolicy, -1);
  }

  /**
   * Reads the disk cache when the policy allows it and falls back to the network on a miss. In
   * offline-only mode a miss fails with a 504 ResponseException, Picasso's sign for "not cached".
   */
  public Response loadWithNetworkPolicy(Uri uri, int networkPolicy, int priority) throws
      IOException {
    boolean getFromCache = false;
    final String url = uri.toString();

    InputStream stream = null;
    long contentLength = 0;

    NetworkLog.debug("Image Cache", "load with networkpolicy " + networkPolicy + " " + url);

    // Check if the disk cache should be consulted.
    if (NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
      NetworkLog.debug("Image Cache", "shouldReadFromDiskCache " + url);
      CacheEntry cachedResponse = DiskImageCache.getInstance().get(url);
      if (cachedResponse != null) {
        stream = cachedResponse.getStream();
        contentLength = cachedResponse.getLength();
      }
    }

    // Unless offline only, fetch from network on a cache miss
    if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
      NetworkLog.debug("Image Cache", "isOfflineOnly " + url);
      if (stream == null) {
        throw new ResponseException("504 Not cached", networkPolicy, 504);
      }
      getFromCache = true;

    } else {
      // A cached entry of length 0 or less counts as a miss and is fetched again.
      if (stream != null && contentLength > 0) {
        getFromCache = true;

      } else {
        NetworkLog.debug("Image Cache", "NO_CACHE or null cache " + url);
        if (stream != null) {
          stream.close();
        }
        ResponseBody responseBody = fetchFromNetwork(networkPolicy, url, priority);
        contentLength = responseBody.contentLength();
        // Held in memory so that DiskImageCache.put can reset it after copying it to disk.
        stream = new ByteArrayInputStream(responseBody.bytes());
      }
      //Add stream to cache if it was not from cache
      if (!getFromCache && NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
        NetworkLog.debug("Image Cache", "shouldWriteToDiskCache " + url);
        DiskImageCache.getInstance().put(url, stream);
      }
    }

    return new Response(stream, getFromCache, contentLength);
  }

  private ResponseBody fetchFromNetwork(int networkPolicy, String url, int priority) throws
      IOException {
    OkHttpClient.Builder builder = NetworkSdk.getClientBuilder(Priority.fromValue(priority), null);

    // Timeouts are 10 s to connect and 60 s to read or write, set on top of the SDK builder.
    builder.connectTimeout(10L, TimeUnit.SECONDS);
    builder.readTimeout(60L, TimeUnit.SECONDS);
    builder.writeTimeout(60L, TimeUnit.SECONDS);

    Request.Builder downloaderRequest = new Request.Builder().url(url);
    // FORCE_NETWORK skips OkHttp's HTTP cache; disk caching is done by DiskImageCache.
    downloaderRequest.cacheControl(CacheControl.FORCE_NETWORK);

    Request request = downloaderRequest.build();
    Call call = builder.build().newCall(request);

    okhttp3.Response response = call.execute();

    int responseCode = response.code();
    // Any code of 300 or more is a failure. The body is closed before throwing so the connection
    // is released.
    if (responseCode >= 300) {
      response.body().close();
      throw new ResponseException(responseCode + " " + response.message(), networkPolicy,
          responseCode);
    }
    return response.body();
  }

  /**
   * Nothing to release: every fetch builds its own client.
   */
  @Override
  public void shutdown() {
  }

}
