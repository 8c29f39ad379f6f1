/*
 * Declares storage for a course's user steps: saving takes the course id, clearing works for one
 * course id or for all, and loading reports through a CourseTimeLineListener.
 */
package com.privovan.home.model.dao;

import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.manager.CourseTimeLineListener;

/**
 * An interface for providing user step details
 */
public interface CourseUserStepDao {

    void loadCourseUserSteps(String courseId, CourseTimeLineListener courseTimeLineListener);

    void saveCourseUserStep(CourseUserStepMem stepMem, String courseId);

    void clearCourseUserSteps();

    void clearStepsInCourse(String id);
}
