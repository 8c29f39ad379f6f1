/*
 * Defines a fetch trigger that takes no arguments, and a listener that receives UserCourseAPIData
 * or a failure Status.
 */
package com.privovan.onboarding.model.service;

import com.privovan.onboarding.model.entity.usercategory.UserCourseAPIData;
import com.ralnofen.common.model.entity.model.Status;

public interface UserCourseCallback {
    void fetchCourses();

    interface UserCourseDataListener {
        void onSuccess(UserCourseAPIData data);
        void onFailure(Status error);
    }

}
