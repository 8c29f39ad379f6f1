/*
 * Extends BaseAsset with three local file path strings, for the detail image, the thumbnail and
 * the content file, each a plain nullable property.
 */
package com.privovan.news.model.entities;

/**
 * Not final, so BaseContentAsset inherits these paths together with all BaseAsset fields.
 */
public class BaseSavedAsset extends BaseAsset {
    private String detailImagePath;
    private String thumbnailPath;
    private String contentFilePath;

    public BaseSavedAsset() {
    }

    public String getDetailImagePath() {
        return detailImagePath;
    }

    public void setDetailImagePath(String detailImagePath) {
        this.detailImagePath = detailImagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumnailPath) {
        this.thumbnailPath = thumnailPath;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }
}
