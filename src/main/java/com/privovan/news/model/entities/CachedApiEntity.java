/*
 * Holds the key ApiCacheLoader uses to read and write one cached response.
 */
package com.privovan.news.model.entities;

public class CachedApiEntity {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
