/*
 * Kinds of status update that a StatusUpdateResponse can report.
 */
package com.privovan.profile.model.entity;

public enum StatusUpdateType {
    GCM_REGISTRATION,
    NOTIFICATION_ENABLE,
    StatusUpdateType,
    FEEDBACK
}
