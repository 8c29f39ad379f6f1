/*
 * Names the two kinds of selection change: a category or a course.
 */
package com.privovan.onboarding.model.entity.usercategory;

public enum UserSelectionCallBack {
    CATEGORY_CHANGE,
    COURSE_CHANGE
}
