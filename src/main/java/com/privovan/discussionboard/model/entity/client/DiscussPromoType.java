package com.privovan.discussionboard.model.entity.client;

/**
 * This denotes the type of promotion that we may come across.
 */
public enum DiscussPromoType {
    /**
     * The kinds of promotion a post can carry, read from DiscussPost.getType.
     */
    DEEPLINK,
    EXTERNAL,
    INTERNAL
}
