package com.privovan.home.model.cache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A common disk cache manager for the home module.
 */
public class CacheManager {
    /**
     * Created lazily by getInstance, so the disk cache is opened once, on first use.
     */
    private static volatile CacheManager instance;
    private DiskLruCache diskCache;

    private CacheManager() {
        openDiskCache();
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses "user-home-cache" under the external cache directory, or under the internal one when
     * external is unavailable. Returns null only when neither exists.
     */
    public static File getCacheDirectory() {
        File cacheDir = CommonUtils.getApplication().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = CommonUtils.getApplication().getCacheDir();
        }
        if (cacheDir != null) {
            cacheDir = new File(cacheDir, "user-home-cache");
        }
        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * If this leaves diskCache null, store and load return early for the rest of the singleton's
     * life, because they only reopen a cache that is not null.
     */
    private void openDiskCache() {
        try {
            // 1 MB cache, one value per entry
            diskCache = DiskLruCache.open(getCacheDirectory(), 1, 1, 1048576L);
        } catch (Exception e) {
            Logger.logException(e);
            diskCache = null;
        }
    }

    /**
     * Stores data in cache
     *
     * @param key  - unique key for the data
     * @param data - data as byte array
     */
    public void store(String key, byte[] data) {
        // A null cache means the open failed, so the data is dropped without notice.
        if (diskCache == null) return;

        // When diskCache.isClosed() reports true, a new cache is opened over the same directory before
        // the edit.
        if (diskCache.isClosed()) {
            openDiskCache();
        }

        OutputStream os = null;
        DiskLruCache.Editor edit = null;
        try {
            // Data goes into value slot 0 of the entry for key. IOExceptions are only logged, so
            // callers cannot tell that a store failed.
            edit = diskCache.edit(key);
            if (edit == null) return;
            os = edit.newOutputStream(0);
            os.write(data);
            edit.commit();
            diskCache.flush();
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            CommonUtils.closeQuietly(os);
            if (edit != null) edit.abortUnlessCommitted();
        }
    }

    /**
     * Loads cached data from store
     *
     * @param key - unique key for the data
     * @return - byte array for the data, or null on failure
     */
    public byte[] load(String key) {
        if (diskCache == null) return null;

        if (diskCache.isClosed()) {
            openDiskCache();
        }

        InputStream inStream = null;
        byte[] bytes;
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) return null;
            inStream = snapshot.getInputStream(0);
            // The buffer is sized from the stored length of slot 0, narrowed to int.
            int length = (int) snapshot.getLength(0);
            bytes = new byte[length];
            new DataInputStream(inStream).readFully(bytes);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        } finally {
            // The stream is closed on both paths. A failed read returns null, not a partial array.
            CommonUtils.closeQuietly(inStream);
        }
        return bytes;
    }

    /**
     * A failure here is only logged.
     */
    public void flush() {
        if (diskCache != null) {
            try {
                diskCache.delete();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }
}
