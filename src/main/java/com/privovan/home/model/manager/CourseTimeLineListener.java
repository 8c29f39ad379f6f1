package com.privovan.home.model.manager;

import com.privovan.home.model.entity.course.mem.CourseTimeLineMem;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;

import java.util.ArrayList;

/**
 * An interface for receiving course timeline update from data save
 */
public interface CourseTimeLineListener {

    /**
     * Receives null when no timeline is stored for the course.
     */
    void onCourseTimeLineUpdated(CourseTimeLineMem courseTimeLine);

    /**
     * Receives the full step list for the course, which replaces the one held.
     */
    void onUserStepsUpdated(ArrayList<CourseUserStepMem> clientStepList);
}
