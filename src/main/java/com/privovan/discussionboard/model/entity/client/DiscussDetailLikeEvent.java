package com.privovan.discussionboard.model.entity.client;

/**
 * Event carrying the id of a post whose like state changed on the Discuss detail page.
 */
public class DiscussDetailLikeEvent {

    String id;

    /**
     * Carries only the post id, not the new like state or count.
     */
    public DiscussDetailLikeEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
