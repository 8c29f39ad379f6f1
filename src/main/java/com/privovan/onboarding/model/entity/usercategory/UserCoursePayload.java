/*
 * Request body that UserCourseSaveTask posts through saveUserPref. It holds a merge flag and a
 * list of course id strings, and it can only be set, not read back.
 */
package com.privovan.onboarding.model.entity.usercategory;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCoursePayload implements Serializable {

    boolean merge;

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    ArrayList<String> ids;
}
