package com.privovan.discussionboard.model.entity.server;

import com.privovan.discussionboard.model.entity.client.DiscussContentType;

import java.io.Serializable;

/**
 * Comment information when viewed in Discuss Tab or any other view
 *
 * @see DiscussPost
 */
public class DiscussComment extends DiscussContent implements Serializable {

    /**
     * The derived type is cached: COM_TEXT when image is null, otherwise COM_IMAGE. Changing the
     * image after the first call does not change the type.
     */
    public DiscussContentType getContentType() {
        // when no content type is set, derive it from the presence of an image
        if(this.contentType != null) return this.contentType;
        DiscussContentType contentType = (this.image == null) ? DiscussContentType.COM_TEXT : DiscussContentType.COM_IMAGE;
        setContentType(contentType);
        return this.contentType;
    }

    public void setContentType(DiscussContentType contentType) {
        this.contentType = contentType;
    }

}
