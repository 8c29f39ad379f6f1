/*
 * Step kinds, each tied to an integer index from 0 to 2, with lookups in both directions that fall
 * back to STEP.
 */
package com.privovan.home.model.entity.course;

/**
 * This enum defines the list of types of Subject items.
 */
public enum CourseStepType {

    STEP(0),
    COMM_CARD(1),
    PROMOTION(2);

    int index;

    CourseStepType(int index) {
        this.index = index;
    }

    /**
     * An unknown index falls back to STEP, so getType(5) returns STEP.
     */
    public static CourseStepType getType(int index) {
        for (CourseStepType f : CourseStepType.values()) {
            if (f.index == index) return f;
        }
        return STEP;
    }

    /**
     * A null type matches no constant and yields STEP's index, 0.
     */
    public static int getIndex(CourseStepType type) {
        for (CourseStepType f : CourseStepType.values()) {
            if (f == type) return f.index;
        }
        return STEP.index;
    }
}
