/*
 * Holds the fields that posts and comments share: id, author, text, optional image, creation time
 * and content type, exposed through read-only getters. Subclasses read the package-private fields
 * directly and decide how contentType is derived when it is unset.
 */
package com.privovan.discussionboard.model.entity.server;

import com.privovan.discussionboard.model.entity.client.DiscussContentType;

import java.io.Serializable;

/**
 * This base class denotes the content of discuss post or comment.
 *
 * @see DiscussImage
 */
public class DiscussContent implements Serializable {

    String id;
    DiscussUser user;
    String content;
    DiscussImage image;
    String createTime;
    /**
     * Stays null until a subclass's getContentType derives it from the image or it is set
     * explicitly.
     */
    DiscussContentType contentType;

    public DiscussImage getImage() {
        return image;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public DiscussUser getUser() {
        return user;
    }

}
