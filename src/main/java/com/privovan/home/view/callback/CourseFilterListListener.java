package com.privovan.home.view.callback;

import com.privovan.home.model.entity.course.mem.CourseFilterMem;

import java.util.List;

/**
 * Sends filter list to activity
 */
public interface CourseFilterListListener {

    /**
     * Filters of the time line are loaded, null if loading failed
     *
     * @param filters
     */
    void onFiltersLoaded(List<CourseFilterMem> filters);
}
