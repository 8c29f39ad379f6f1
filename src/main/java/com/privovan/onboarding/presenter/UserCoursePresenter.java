package com.privovan.onboarding.presenter;

import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.service.UserCourseCallback;
import com.privovan.onboarding.model.entity.usercategory.SavedCourseInfo;
import com.privovan.onboarding.model.entity.usercategory.UserCourseAPIData;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.privovan.onboarding.model.internal.presenter.UserCourseFetchTask;
import com.privovan.onboarding.view.listener.OnBoardStatusListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * @file : UserCoursePresenter.java
 * @brief: Presenter to notify model and the view holding n/w data on state changes.
 *
 **/
public class UserCoursePresenter extends BasePresenter implements UserCourseCallback.UserCourseDataListener {

    private OnBoardStatusListener view;
    private UserCourseCallback model;
    private String newCourseIds;

    public UserCoursePresenter(int tag, OnBoardStatusListener parent, String newCourseIds) {
        view = parent;
        this.newCourseIds = newCourseIds;
        // The fetch task is built once, so the tag and new course ids are fixed for this presenter.
        model = new UserCourseFetchTask(this, tag, newCourseIds);

    }

    public void loadCourses() {
        // Loading is shown before the request, and both onSuccess and onFailure turn it off.
        view.onLoadingChanged(true);
        model.fetchCourses();
    }

    /**
     * @param courseData Course data set by backend.
     */
    @Override
    public void onSuccess(UserCourseAPIData courseData) {
        // A null or empty response becomes an empty list, so the steps below still run and every
        // stored course is removed.
        if (courseData == null || courseData.getCourses() == null || courseData.getCourses().isEmpty()) {
            courseData = new UserCourseAPIData();
            courseData.setCourses(new ArrayList<SavedCourseInfo>());
        }
        // The store is cleared first so it holds only the courses from this response.
        UserCourseManager.getInstance().clearCourses();
        for (SavedCourseInfo courseInfo : courseData.getCourses()) {
            UserCourseInfo newInfo = new UserCourseInfo();
            newInfo.setCourseId(courseInfo.getId());
            newInfo.setCourseName(courseInfo.getName());
            newInfo.setCategoryId(courseInfo.getCategoryId());
            newInfo.setCourseDesc(courseInfo.getSubText());
            UserCourseManager.getInstance().addCourse(newInfo);
        }
        // This runs after the rebuild so it checks the current course against the new set.
        UserCourseManager.getInstance().clearCurrentCourseIfMissing();
        view.onLoadingChanged(false);
        // The view receives the new course ids from the constructor, not anything from the
        // response.
        view.onMessage(newCourseIds);
    }

    @Override
    public void onFailure(Status status) {
        view.onLoadingChanged(false);
        view.onStatus(status);
    }
}
