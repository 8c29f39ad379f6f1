/*
 * Enumerates page kinds, including EMPTY, as plain constants with no fields.
 */
package com.privovan.onboarding.model.entity;

public enum PrefPageType {
    CATEGORY_SELECT,
    SIMPLE_COURSE_SELECT,
    CUSTOM_COURSE_SELECT,
    EMPTY;
}
