package com.privovan.home.view.callback;

import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;

/**
 * Activity gets all course info on this listener
 */
public interface CourseInfoListener {

    /**
     * Course Info is loaded
     *
     * @param info
     */
    void onCourseInfoLoaded(UserCourseInfo info);
}
