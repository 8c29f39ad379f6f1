/*
 * Enum of a user's reaction to a unit: liked, disliked or no action.
 */
package com.privovan.epubreader.model.entity;

public enum LikeStatus {

    LIKED,
    DIS_LIKED,
    NO_ACTION

}
