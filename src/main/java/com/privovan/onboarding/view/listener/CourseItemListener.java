package com.privovan.onboarding.view.listener;

/**
 * Listener to report action for course item(s)
 */
public interface CourseItemListener {
    /**
     * Reports the course id together with an int type for the item.
     */
    void onItemSelected(long courseId, int type);
}
