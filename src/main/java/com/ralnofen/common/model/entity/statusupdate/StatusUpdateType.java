/*
 * Kinds of status update that a StatusUpdateResponse can answer.
 */
package com.ralnofen.common.model.entity.statusupdate;

public enum StatusUpdateType {
    GCM_REGISTRATION, NOTIFICATION_ENABLE, FEEDBACK, LIKE_DISLIKE;
}
