/*
 * Holds one course filter entry as plain mutable state. The BaseFilter name and key accessors read
 * and write the name and key fields, while the server ID and icon URL have their own accessors.
 * Nothing is validated, so each field stays null until it is set.
 */
package com.privovan.home.model.entity.course.mem;

import com.privovan.home.model.entity.BaseFilter;

/**
 * used to filter course page and material up
 */
public class CourseFilterMem implements BaseFilter {

    /**
     * Identifier kept apart from the filter key; toString prints it under the label S_ID.
     */
    private String server_ID;
    private String name;
    private String key;
    private String iconUrl;

    public String getServer_ID() {
        return server_ID;
    }

    public void setServer_ID(String server_ID) {
        this.server_ID = server_ID;
    }

    @Override
    public String getFilterName() {
        return name;
    }

    @Override
    public void setFilterName(String name) {
        this.name = name;
    }

    @Override
    public String getFilterKey() {
        return key;
    }

    @Override
    public void setFilterKey(String key) {
        this.key = key;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // String concatenation turns unset fields into the text "null" rather than throwing.
        return "CourseFilter [  name=" + name
                + ", key=" + key
                + ", S_ID =" + server_ID
                + ", iconUrl=" + iconUrl;
    }
}
