package com.privovan.discussionboard.model.entity.client;

/**
 *  Denotes all the type of cards that we generally show in Discuss Tab
 */
public enum DiscussCardViewType {
    /**
     * The four card kinds shown in the Discuss Tab; the constants carry no values.
     */
    ALL_POSTS,
    MY_POSTS,
    DETAIL_POST,
    BOOKMARK_POSTS;
}
