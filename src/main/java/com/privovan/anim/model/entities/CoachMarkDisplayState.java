/*
 * Three display states for a coach mark: added, in progress and removed.
 */
package com.privovan.anim.model.entities;

public enum CoachMarkDisplayState {
    ADDED,
    IN_PROGRESS,
    REMOVED
    ;
}
