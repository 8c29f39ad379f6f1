/*
 * Submits a UserCoursePayload. On success the listener receives UserCourseAPIData, the same type
 * that UserCourseCallback delivers on fetch, and on failure it receives a Status.
 */
package com.privovan.onboarding.model.service;

import com.privovan.onboarding.model.entity.usercategory.UserCourseAPIData;
import com.privovan.onboarding.model.entity.usercategory.UserCoursePayload;
import com.ralnofen.common.model.entity.model.Status;

public interface UserCoursePostCallback {
    void submitCourses(UserCoursePayload payload);

    interface UserCoursePostListener {
        void onSuccess(UserCourseAPIData data);

        void onFailure(Status error);
    }

}
