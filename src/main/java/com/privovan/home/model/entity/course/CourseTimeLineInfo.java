package com.privovan.home.model.entity.course;

import com.privovan.home.model.entity.course.mem.CoursePromotionCardMem;
import com.privovan.home.model.entity.course.mem.CourseTimeLineMem;

/**
 * Interface for the course time line for single course.
 */
public interface CourseTimeLineInfo {

    /**
     * Get course time line for course.
     */
    CourseTimeLineMem getCourseTimeLineData();

    /**
     * Delete course time line and steps for all saved course.
     */
    void deleteAllCourses();

    /**
     * Get course progress.
     */
    int getCourseProgress();

    /**
     * Get Promotional card mem
     */
    CoursePromotionCardMem getPromotionalCard(String promoCardId);
}
