package com.privovan.onboarding.view.listener;

/**
 * Interface to report course selection data
 */
public interface CourseSelectionListener {
    /**
     * Reports course selection, update, removal and page changes during onboarding.
     */
    void onCourseSelected(long groupId);
    void onSelectionUpdated(long groupId, int position);
    /**
     * Removal carries the group position alongside the category id, unlike the selection
     * callbacks.
     */
    void onCourseRemoved(long categoryId, int position);
    void onPageChanged(int page);
}
