/*
 * Carries a sync patch for one filter. The key, name and icon URL are each wrapped in a
 * NonDiffablePatch, and the identifying fields come from BasePatch. The accessors only store and
 * return the wrapper references; nothing is checked, and every field is null until set.
 */
package com.privovan.home.model.entity.course.patch;

import com.privovan.home.model.entity.BasePatch;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.sync.SyncablePatch;

/**
 * Filter Patch model.
 */
public class CourseFilterPatch extends BasePatch implements SyncablePatch {

    private static final long serialVersionUID = 7866736822840264374L;
    /**
     * These are the same three values CourseFilterMem holds, without its server ID.
     */
    private NonDiffablePatch<String> key;
    private NonDiffablePatch<String> name;
    private NonDiffablePatch<String> iconUrl;

    public NonDiffablePatch<String> getKey() {
        return key;
    }

    public void setKey(NonDiffablePatch<String> key) {
        this.key = key;
    }

    public NonDiffablePatch<String> getName() {
        return name;
    }

    public void setName(NonDiffablePatch<String> name) {
        this.name = name;
    }

    public NonDiffablePatch<String> getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(NonDiffablePatch<String> iconUrl) {
        this.iconUrl = iconUrl;
    }
}
