package com.privovan.discussionboard.model.entity.client;

/**
 * This class denotes all the states in which an image is being displayed in image card or detail card
 */
public enum DiscussImageDisplayState {
    /**
     * Each constant names a screen where an image is shown; the constants carry no values.
     */
    LIST,
    DETAILS,
    PROMOTION,
    ADD_COMMENT,
    COMPOSE_POST
}
