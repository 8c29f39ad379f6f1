package com.privovan.discussionboard.model.entity.client;

/**
 * Denotes the different sources of photo selection, like from Camera etc
 */
public enum  PhotoOptionType {
    /**
     * The two sources a photo can be picked from for a post or comment.
     */
    CAMERA,
    GALLERY
}
