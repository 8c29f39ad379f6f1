/*
 * Enumerates four dialog kinds as plain constants with no fields.
 */
package com.privovan.onboarding.model.entity;

public enum PrefDialogType {
    CATEGORY_INFO,
    SUB_CATEGORY_INFO,
    ASSIST_COURSE,
    COURSE_INFO;
}
