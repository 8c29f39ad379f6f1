/*
 * Stores and loads byte arrays by string key in a disk LRU cache under the app cache directory,
 * through one lazily built shared instance. If opening fails, the cache stays null, storeBytes
 * does nothing and loadBytes returns null, so callers treat null as a miss.
 */
package com.privovan.news.model.internal;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpApiCache {
    private static HttpApiCache instance;
    private final DiskLruCache cache;

    /**
     * Any exception while opening is logged and leaves cache null instead of failing construction.
     */
    private HttpApiCache() {
        DiskLruCache tmpCache = null;
        try {
            // 1 MB disk cache with one value per entry
            tmpCache = DiskLruCache.open(getCacheDirectory(), 1, 1, 1 * 1024 * 1024);
        } catch (Exception e) {
            Logger.logException(e);
        }

        cache = tmpCache;
    }

    public static HttpApiCache getInstance() {
        if (instance == null) {
            synchronized (HttpApiCache.class) {
                if (instance == null) {
                    instance = new HttpApiCache();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one, returning null only
     * if both are null. The mkdirs result is ignored, so a directory that already exists and one
     * that could not be created are returned alike.
     */
    public static File getCacheDirectory() {
        File basePath = CommonUtils.getApplication().getExternalCacheDir();
        if (basePath == null) {
            basePath = CommonUtils.getApplication().getCacheDir();
        }

        File dir = basePath != null ? new File(basePath, "http_api_cache") : null;
        if (dir != null) {
            dir.mkdirs();
        }

        return dir;
    }

    public void storeBytes(String key, byte[] bytes) {
        if (cache == null) {
            return;
        }

        OutputStream stream = null;
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit on the same key is open, and the write is then
            // skipped. Keys must match DiskLruCache's key pattern, or edit throws
            // IllegalArgumentException, which the IOException catch does not handle.
            editor = cache.edit(key);
            if (editor == null) {
                return;
            }
            stream = editor.newOutputStream(0);
            stream.write(bytes);
            editor.commit();
            cache.flush();
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            CommonUtils.closeQuietly(stream);
            if (editor != null) {
                // Discards a half-written entry when the write or commit failed; after a
                // successful commit it does nothing.
                editor.abortUnlessCommitted();
            }
        }
    }

    public byte[] loadBytes(String key) {
        if (cache == null) {
            return null;
        }

        InputStream stream = null;
        try {
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            stream = snapshot.getInputStream(0);

            // The entry length sizes the buffer, so a 2048-byte entry gives a 2048-byte array. If
            // fewer bytes arrive, readFully throws EOFException, which is caught as an IOException
            // and turns into a null result.
            byte[] bytes = new byte[(int) snapshot.getLength(0)];
            new DataInputStream(stream).readFully(bytes);
            return bytes;
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            CommonUtils.closeQuietly(stream);
        }

        return null;
    }
}
