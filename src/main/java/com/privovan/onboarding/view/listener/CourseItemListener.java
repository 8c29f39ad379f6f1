package com.privovan.onboarding.view.listener;

/**
 * Listener to report action for course item(s)
 */
public interface CourseItemListener {
    /**
     * Reports the course id together with the adapter position of its row.
     */
    void onItemSelected(long courseId, int position);
}
