/*
 * Serializable wrapper around a list of SavedCourseInfo; UserCourseFetchTask and
 * UserCourseSaveTask both receive it as their API response data.
 */
package com.privovan.onboarding.model.entity.usercategory;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCourseAPIData implements Serializable {

    ArrayList<SavedCourseInfo> courses;

    public ArrayList<SavedCourseInfo> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<SavedCourseInfo> courses) {
        this.courses = courses;
    }
}
