package com.privovan.anim.avatar;

/**
 * Responsible for preparing Avatar gifs Url's
 */
public class AvatarUrlBuilder {

    String url;

    /**
     * sets Url.
     * Here Url must be with "/" to concat with imageUrl
     * @param url. Must with trailing / . ex contest/
     */
    public AvatarUrlBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
