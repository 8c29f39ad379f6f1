package com.privovan.discussionboard.model.entity.server;

import java.util.ArrayList;

/**
 * Discuss compose post data for adding a post. This could either contain the image or merely the text.
 *
 * @see DiscussImage
 */
public class DiscussComposePost {

    /**
     * Write-side model: content and tags have only setters, and image stays null when the post is
     * text only.
     */
    private String content;
    private ArrayList<DiscussTag> tags;
    private DiscussImage image;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTags(ArrayList<DiscussTag> tags) {
        this.tags = tags;
    }

    public DiscussImage getImage() {
        return image;
    }

    public void setImage(DiscussImage image) {
        this.image = image;
    }
}
