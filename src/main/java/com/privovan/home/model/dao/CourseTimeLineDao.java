/*
 * Declares course timeline storage: loading reports through a CourseTimeLineListener instead of
 * returning a value, while saving and clearing return nothing.
 */
package com.privovan.home.model.dao;

import com.privovan.home.model.entity.course.mem.CourseTimeLineMem;
import com.privovan.home.model.manager.CourseTimeLineListener;

/**
 * An interface for providing course timeline data object
 */
public interface CourseTimeLineDao {

    void loadCourseTimeLine(String courseId, CourseTimeLineListener listener);

    void saveCourseTimeLine(CourseTimeLineMem courseTimeLine);

    void clearCourseTimeLine();
}
