package com.privovan.discussionboard.model.entity.client;

/**
 * Denotes all the action/user interactions that can be performed on Discuss Card
 */
public enum DiscussActionType {
    /**
     * Each constant names one interaction on a Discuss Card and carries no value of its own.
     */
    BOOKMARK,
    PROMOTION,
    ADD_COMMENT,
    VIEW_DETAILS,
    LIKE_TOGGLE,
    SHARE,
    ADMIN_DELETE,
    DELETE_POST,
    REPORT;
}
