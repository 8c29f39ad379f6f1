package com.privovan.discussionboard.model.entity.server;

/**
 *  DiscussAddComment is used for adding a comment
 *
 * @see DiscussImage
 */
public class DiscussAddComment {

    /**
     * content has only a setter. image may stay null for a text-only comment.
     */
    private String content;
    private DiscussImage image;

    public void setContent(String content) {
        this.content = content;
    }

    public DiscussImage getImage() {
        return image;
    }

    public void setImage(DiscussImage image) {
        this.image = image;
    }

}
