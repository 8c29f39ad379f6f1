package com.privovan.onboarding.helper;

import com.privovan.onboarding.model.entity.category.CourseType;

/**
 * Told by UserSelectionManager when the user's picks change; the int is the adapter position
 * whose row changed.
 */
public interface SelectionListener {

    void onCategoryChanged(int position);

    void onCourseChanged(int position);

    /**
     * selected is true when the courses of the type were selected, false when they were removed.
     */
    void onCourseTypeChanged(CourseType type, boolean selected);
}
