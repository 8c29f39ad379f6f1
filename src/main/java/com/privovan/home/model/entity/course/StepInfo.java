package com.privovan.home.model.entity.course;

import com.privovan.home.model.entity.course.mem.CourseUserStepMem;

import java.util.ArrayList;

/**
 * Interface for step info for one course i.e. all the steps present in the time line.
 */
public interface StepInfo {

    /**
     * Get all the step mem associated with this course.
     */
    ArrayList<CourseUserStepMem> getClientStepsData();

    /**
     * Delete to delete all the steps for all the course.
     */
    void deleteAllSteps();

    /**
     * Invoke to delete all the steps for the given course.
     */
    void deleteAllStepsInCourse(String courseId);

    /**
     * Updates the progress for this step unit.
     */
    void updateStepProgress(String id, int value);

    /**
     * Updates the last accessed time for this step unit.
     */
    void updateLastAccessedTime(String id);

    /**
     * Get the progress for this step unit.
     */
    int getStepProgress(String id);

    /**
     * Get tile color of the step items.
     */
    ArrayList<String> getStepColorCodes();

    /**
     * Invoke to unlock the given step.
     */
    void unlockStep(String stepId);

    /**
     * Get the status of the step.
     */
    boolean isStepUnLocked(String stepId);

    /**
     * Get step data for the given step id.
     */
    CourseUserStepMem getCourseStep(String stepId);
}
