/*
 * Represents a tag by numeric id and name, with a flag marking user tags. Equality and hashing use
 * only the id, so tags with the same id count as one in sets and in contains checks.
 */
package com.privovan.discussionboard.model.entity.server;

import java.io.Serializable;

/**
 * The reusable Tag data model that can be used in all areas.
 */
public class DiscussTag implements Serializable {

    private long id;
    private String name;
    private boolean isUserTag;

    public long getId() {
        return id;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUserTag() {
        return isUserTag;
    }

    public void setUserTag(boolean isUserTag) {
        this.isUserTag = isUserTag;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DiscussTag)) return false;
        if(obj == this) {
            return true;
        }
        // Name and the user-tag flag are ignored when comparing.
        return ((DiscussTag)obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does; for example, id 5
        // gives 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DiscussTag [id=").append(this.id).append(", name=").append(this.name).append("]");
        return builder.toString();
    }
}
