package com.ralnofen.sdk.network.image.loader;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ralnofen.sdk.network.internal.NetworkLog;
import com.ralnofen.sdk.network.internal.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

/**
 * Disk image cache to write and read image stream to/from disk
 */

public class DiskImageCache {
  /**
   * This is null when opening the cache failed; put then does nothing and get returns null.
   */
  private final DiskLruCache diskCache;
  private static DiskImageCache instance;
  private static final File cacheDir = NetworkUtils.getCacheDirectory("image_disk_cache");
  private static final long maxSize = NetworkUtils.calculateCacheSize(cacheDir, 1.5f);

  private DiskImageCache() {
    DiskLruCache openedCache;
    try {
      openedCache = DiskLruCache.open(cacheDir, 1, 1, maxSize);
    } catch (Exception e) {
      NetworkLog.logException(e);
      openedCache = null;
    }
    diskCache = openedCache;
  }

  /**
   * Lazily creates the single instance, locking only while it is still null.
   */
  public static DiskImageCache getInstance() {
    if (instance == null) {
      synchronized (DiskImageCache.class) {
        if (instance == null)
          instance = new DiskImageCache();
      }
    }
    return instance;
  }

  /**
   * Put an image stream to the disk cache
   * @param key - The url of the image
   * @param stream - The input stream of the image
   */
  public void put(final String key, final InputStream stream) {
    if (diskCache == null)
      return;

    OutputStream outputStream = null;
    // Entries are stored under the URL's hash, so any URL gives a filename of fixed length.
    String hashedKey = hashKey(key);
    int DISK_CACHE_INDEX = 0;
    DiskLruCache.Editor editor = null;
    try {
      editor = diskCache.edit(hashedKey);
      // When no editor is returned, nothing is written for this key.
      if (editor == null) {
        diskCache.remove(hashedKey);
        diskCache.flush();
        return;
      }
      outputStream = editor.newOutputStream(DISK_CACHE_INDEX);
      copyStream(stream, outputStream);
      editor.commit();
      diskCache.flush();
    } catch (Exception e) {
      NetworkLog.logException(e);
      try {
        if (editor != null) {
          editor.abort();
        }
      } catch (IOException ignored) {
        NetworkLog.logException(ignored);
      }
    } finally {
      // Runs on every path, including the early return, so the stream is always reset and the
      // output always closed.
      NetworkUtils.resetStream(stream);
      NetworkUtils.closeQuietly(outputStream);
    }
  }

  /**
   * Get the image stream from the cache
   * @param key  - The url of the image
   * @return - CacheEntry - The input stream and the length of the stream
   */
  public CacheEntry get(final String key) {
    // Returns null when the cache is unavailable or on any failure, including a missing entry.
    if (diskCache == null)
      return null;

    String hashedKey = hashKey(key);
    InputStream inputStream;
    long size;
    CacheEntry cacheEntry = null;
    try {
      DiskLruCache.Snapshot snapshot = diskCache.get(hashedKey);
      if (snapshot == null)
        return null;
      int DISK_CACHE_INDEX = 0;
      inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
      size = snapshot.getLength(DISK_CACHE_INDEX);
      cacheEntry = new CacheEntry(inputStream, size);
    } catch (Exception e) {
      NetworkLog.logException(e);
    }
    return cacheEntry;
  }

  /**
   * Copies 1024 bytes at a time until read returns -1. Neither stream is closed here.
   */
  private void copyStream(InputStream from, OutputStream outputStream) throws IOException {

    byte[] buffer = new byte[1024];
    int count;
    while (true) {
      count = from.read(buffer);
      if (count == -1) {
        break;
      }
      outputStream.write(buffer, 0, count);
    }
  }

  /**
   * A hashing method that changes a string (like a URL) into a hash suitable for using as a
   * disk filename.
   *
   * @param key - the string to hash
   * @return the hashed key
   */
  private static String hashKey(String key) {
    // MD5 and UTF-8 must exist on every Java platform, so these catches only wrap states that
    // cannot occur.
    final String cacheKey;
    try {
      final MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] digested = digest.digest(key.getBytes("UTF-8"));
      cacheKey = ByteString.of(digested).hex();
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
    return cacheKey;
  }

}
