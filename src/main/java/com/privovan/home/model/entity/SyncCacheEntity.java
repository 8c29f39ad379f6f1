package com.privovan.home.model.entity;

import java.util.Locale;

/**
 * Disk-cache entry for the last server copy of a synced course or step. The key is made from the
 * id so that it fits the disk cache's key rule (a-z, 0-9, '_' and '-').
 */
public class SyncCacheEntity {

    private final String id;

    public SyncCacheEntity(String id) {
        this.id = id;
    }

    public String getKey() {
        if (id == null) {
            return null;
        }
        return id.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_-]", "_");
    }
}
