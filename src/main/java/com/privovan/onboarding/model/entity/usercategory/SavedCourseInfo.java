/*
 * Read-only course record holding an id, a category id, a name and a sub text, exposed through
 * getters; it is Serializable.
 */
package com.privovan.onboarding.model.entity.usercategory;

import java.io.Serializable;

public class SavedCourseInfo implements Serializable {

    String id;
    long ctgId;
    public String getSubText() {
        return subTxt;
    }

    String subTxt;

    public long getCategoryId() {
        return ctgId;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    String name;
}
