/*
 * Mutable holder for a synced course filter's key, name and icon URL, with its identity carried by
 * the _ID it inherits from BaseDiffable.
 */
package com.privovan.home.model.entity.course.sync;

import com.privovan.home.model.entity.BaseDiffable;

import java.io.Serializable;

/**
 * A course filter as synced with the server; its fields are those of CourseFilterPatch.
 */
public class CourseFilter extends BaseDiffable implements Serializable {

    private String key;
    private String name;
    private String iconUrl;

    public CourseFilter() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // Prints key, name and the inherited _ID; iconUrl is left out.
        return "CourseFilter [key=" + key + ", name=" + name + ", _ID=" + _ID + "]";
    }
}
