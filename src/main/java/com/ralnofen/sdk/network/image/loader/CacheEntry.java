/*
 * Pairs a disk cache stream with its length in bytes, so one lookup returns both; both values are
 * fixed at construction.
 */
package com.ralnofen.sdk.network.image.loader;

import java.io.InputStream;

/**
 * Represents the entries stored in disk caches.
 */
public class CacheEntry {

  private final InputStream stream;
  private final long length;

  public CacheEntry(InputStream stream, long length) {

    this.stream = stream;
    this.length = length;
  }

  public InputStream getStream() {
    return stream;
  }

  public long getLength() {
    return length;
  }
}
