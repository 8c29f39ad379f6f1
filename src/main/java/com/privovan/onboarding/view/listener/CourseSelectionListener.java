package com.privovan.onboarding.view.listener;

/**
 * Interface to report course selection data
 */
public interface CourseSelectionListener {
    /**
     * Reports course selection, update, removal and page changes during onboarding.
     */
    void onCourseSelected(long courseId);
    void onSelectionUpdated(long courseId, int position);
    /**
     * Removal carries an int type alongside the id, unlike the selection callbacks.
     */
    void onCourseRemoved(long courseId, int type);
    void onPageChanged(int page);
}
