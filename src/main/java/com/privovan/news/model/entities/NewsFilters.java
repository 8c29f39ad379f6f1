/*
 * Serializable filter entry pairing a key with the name shown for it; both are plain mutable
 * strings with no validation and may be null.
 */
package com.privovan.news.model.entities;

import java.io.Serializable;

public class NewsFilters implements Serializable {

    private String displayName, key;

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
