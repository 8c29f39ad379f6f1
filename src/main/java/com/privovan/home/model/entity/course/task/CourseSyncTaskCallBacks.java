/*
 * Defines how a network step reports to a course sync task: success with the server's patch, which
 * may be null, an error status, or a state change.
 */
package com.privovan.home.model.entity.course.task;

import com.privovan.home.model.entity.course.patch.CourseTimeLinePatch;
import com.privovan.home.model.entity.patch.PatchSyncStateUpdater;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.ralnofen.common.model.entity.model.Status;

public interface CourseSyncTaskCallBacks extends PatchSyncStateUpdater {

    void onNetworkSuccessOperation(CourseTimeLinePatch data);

    void onNetworkErrorOperation(final Status status);

    public void updateIntermediateSuccess(final PatchSyncTaskState v);

}
