package com.privovan.discussionboard.model.entity.client;

/**
 * This enumeration data class denotes all the state that
 * we can have with regards to image downloading etc in discuss.
 */
public enum DiscussImageLoadState {
    /**
     * The states of an image download, from START to COMPLETE or ERROR.
     */
    START,
    IN_PROGRESS,
    COMPLETE,
    ERROR;
}
