package com.privovan.onboarding.view.listener;

import com.privovan.onboarding.model.entity.assist.OnBoardingAssist;
import com.privovan.onboarding.model.entity.category.CourseInfo;
import com.privovan.onboarding.model.entity.category.Group;
import com.ralnofen.common.model.entity.model.Status;

import java.util.ArrayList;

/**
 * Interface to report data and loading status
 */
public interface OnBoardDataListener {
    /**
     * Delivers the group list, the assist data and the course type texts in one call.
     */
    void onDataLoaded(ArrayList<Group> groups, OnBoardingAssist assist, ArrayList<CourseInfo> courseInfos);
    void onStatusChanged(Status status);
    void onLoadingChanged(boolean loading);
}
