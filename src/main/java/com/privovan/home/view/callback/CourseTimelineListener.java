package com.privovan.home.view.callback;

import android.view.View;

import com.privovan.home.model.entity.course.mem.CourseUserStepMem;

/**
 * Callbacks from timeline step items; CourseTimelineFragment implements this and hands itself to
 * its CourseStepAdapter.
 */
public interface CourseTimelineListener {
    /**
     * Click is sent on step item
     * @param stepId
     * @param sharedView
     */
    void onStepClicked(String stepId, View sharedView);

    /**
     * Request to show the details of a step
     */
    void onStepDetailRequested(String iconUrl, String stepId);

    /**
     * Notify step archived or un-archived
     * @param position
     * @param stepId
     */
    void onStepArchived(int position, String stepId);

    /**
     * Share request is sent on click of step
     * @param selectedStep
     */
    void onStepShareRequested(CourseUserStepMem selectedStep);

}
