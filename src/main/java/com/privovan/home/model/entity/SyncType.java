/*
 * Tells whether a sync record belongs to a course or to a step.
 */
package com.privovan.home.model.entity;

public enum SyncType {

    COURSE,
    STEP
}
