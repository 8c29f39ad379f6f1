/*
 * Serializable image reference made of a URL plus float width and height; only the URL has a
 * getter, and toString prints all three after the runtime class.
 */
package com.privovan.news.model.entities;

import java.io.Serializable;

public class ImageDetail implements Serializable {

    private static final long serialVersionUID = 7715517221289302009L;

    private String url;
    private float width;
    private float height;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return getClass() + " [url=" + url + ", width=" + width + ", height=" + height + "]";
    }
}
