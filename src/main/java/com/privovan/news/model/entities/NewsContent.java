/*
 * Holds article body content and an external ads URL set at construction, plus a story id that can
 * be attached afterwards through setStoryId.
 */
package com.privovan.news.model.entities;

public class NewsContent {

    private String content, storyId, externalAdsUrl;


    public NewsContent(String content, String externalAdsUrl) {

        this.content = content;
        this.externalAdsUrl = externalAdsUrl;
    }


    public String getContent() {
        return content;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }
}
