/*
 * Two course kinds, referenced by Course and CourseInfo.
 */
package com.privovan.onboarding.model.entity.category;

public enum CourseType {
    CRASH,
    FULL
}
