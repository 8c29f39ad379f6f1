/*
 * Describes an image attached to discuss content by an address, a pixel width and height, and a
 * second full-size address, with plain getters and setters; it is serializable so it can travel
 * inside its post or comment.
 */
package com.privovan.discussionboard.model.entity.server;

import java.io.Serializable;

/**
 * Discuss image consists of the url, width and height of the image
 */
public class DiscussImage implements Serializable {

    String url;
    /**
     * Primitive ints, so an unset width or height reads as 0 rather than null.
     */
    int width;
    int height;
    String fullUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }
}
