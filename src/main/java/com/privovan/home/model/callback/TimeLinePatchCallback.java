/*
 * Callback contract for patching a course time line. patchTimeLine takes a CourseTimeLinePatch
 * with its course id, and TimeLinePatchResponse reports either the patched time line or an error
 * Status.
 */
package com.privovan.home.model.callback;

import com.privovan.home.model.entity.course.patch.CourseTimeLinePatch;
import com.ralnofen.common.model.entity.model.Status;

/**
 * Exposed Interface for the Fetching Course data from server
 */
public interface TimeLinePatchCallback {

    interface TimeLinePatchResponse {

        void onSuccess(CourseTimeLinePatch courseTimeLine);

        void onError(Status status);

    }

    public void patchTimeLine(CourseTimeLinePatch courseTimeLinePatch, String courseId);

}
