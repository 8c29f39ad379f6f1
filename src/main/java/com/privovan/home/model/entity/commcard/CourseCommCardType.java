package com.privovan.home.model.entity.commcard;

/**
 * Ways a community card is handled; the declaration order fixes each value's ordinal.
 */
public enum CourseCommCardType {

    DEEPLINK,

    /**
     * This is the case where CommunityCard Pass calls a main app activity.
     * Eg. DCS, Home Screen, etc..
     */
    EXTERNAL,

    INTERNAL
}
