package com.privovan.home.view.callback;

import com.privovan.home.model.entity.course.mem.CourseFilterMem;

/**
 * Filter selection callback
 */
public interface CourseFilterListener {

    /**
     * Notify about filter is selected
     * @param selectedFilter
     */
    void onCourseFilterSelected(CourseFilterMem selectedFilter);

    /**
     * User wants FilterList so retry
     */
    void onRetry();
}
