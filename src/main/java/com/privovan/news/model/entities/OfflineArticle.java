/*
 * Mutable bean for one article kept for offline use. It holds identity, per-language titles,
 * source and category data, image details alongside local file paths, view flags and the article
 * text. Accessors move values in and out with no checks or copying, so any value, including null,
 * is stored exactly as given and validation is up to the caller.
 */
package com.privovan.news.model.entities;

import java.util.Map;

public class OfflineArticle {
    /**
     * Plain String id; nothing here checks that it is non-null or unique, so identity rules rest
     * with whoever creates the article.
     */
    private String id;
    private AssetType type;
    private String title;
    /**
     * Keyed by a language string; the setter keeps the caller's map and the getter returns that
     * same map, so changes made through either show up in this article.
     */
    private Map<String, String> langTitles;
    /**
     * Primitive long, so a never-set time reads as 0 rather than null; the unit is whatever the
     * caller supplies.
     */
    private long publishTime;
    private String sourceFamilykey;
    private String sourceNameUni;
    private String sourceKey;
    private String categoryName;
    private boolean hideDate;
    private String shareUrl;
    private String supplementUrl;
    /**
     * These hold ImageDetail objects, while contentFilePath, detailImagePath and thumbnailPath
     * hold separate String paths; the two groups are set independently and nothing here keeps them
     * in step.
     */
    private ImageDetail sourceFavicon;
    private ImageDetail sourceBrandImage;
    private ImageDetail contentImage;
    private ImageDetail thumbnail;
    /**
     * Defaults to 0, so articles whose order was never set all tie at 0.
     */
    private int viewOrder;
    /**
     * The viewed and view-event-logged flags are independent: setting one never changes the other,
     * so each needs its own setter call.
     */
    private boolean isViewed;
    private boolean isViewEventLogged;
    private String content;
    /**
     * Stored independently of content and moreContentLoadUrl; setting one of the three leaves the
     * others untouched.
     */
    private String moreContent;
    private String moreContentLoadUrl;
    /**
     * Plain flag; nothing in this class sets it when content or paths are filled in.
     */
    private boolean processed;
    private String backgroundColor;
    private String categoryKey;
    private String contentFilePath;
    private String detailImagePath;
    private String thumbnailPath;
    private NewsArticleState state;
    /**
     * Package-private flags that default to false and are readable and writable only by code in
     * this package.
     */
    boolean hasNoThumbnail;
    boolean hasNoContentImage;
    /**
     * Language mask is a binary mask of all the languages that this article
     * can be shown into.
     */
    private Long languageMask;
    private String externalAdsUrl;

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Boxed Long, so the mask is null until set; unboxing the result into a long without a null
     * check throws NullPointerException.
     */
    public Long getLanguageMask() {
        return languageMask;
    }

    public void setLanguageMask(Long languageMask) {
        this.languageMask = languageMask;
    }

    public AssetType getType() {
        return type;
    }

    public void setType(AssetType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getLangTitles() {
        return langTitles;
    }

    public void setLangTitles(Map<String, String> langTitles) {
        this.langTitles = langTitles;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getSourceFamilykey() {
        return sourceFamilykey;
    }

    public void setSourceFamilykey(String sourceFamilykey) {
        this.sourceFamilykey = sourceFamilykey;
    }

    public String getSourceNameUni() {
        return sourceNameUni;
    }

    public void setSourceNameUni(String sourceNameUni) {
        this.sourceNameUni = sourceNameUni;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    public void setHideDate(boolean hideDate) {
        this.hideDate = hideDate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSupplementUrl() {
        return supplementUrl;
    }

    public void setSupplementUrl(String supplementUrl) {
        this.supplementUrl = supplementUrl;
    }

    public ImageDetail getSourceFavicon() {
        return sourceFavicon;
    }

    public void setSourceFavicon(ImageDetail sourceFavicon) {
        this.sourceFavicon = sourceFavicon;
    }

    public ImageDetail getSourceBrandImage() {
        return sourceBrandImage;
    }

    public void setSourceBrandImage(ImageDetail sourceBrandImage) {
        this.sourceBrandImage = sourceBrandImage;
    }

    public ImageDetail getContentImage() {
        return contentImage;
    }

    public void setContentImage(ImageDetail contentImage) {
        this.contentImage = contentImage;
    }

    public ImageDetail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageDetail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getViewOrder() {
        return viewOrder;
    }

    public void setViewOrder(int viewOrder) {
        this.viewOrder = viewOrder;
    }

    public boolean isViewEventLogged() {
        return isViewEventLogged;
    }

    public void setViewEventLogged(boolean viewEventLogged) {
        isViewEventLogged = viewEventLogged;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoreContentLoadUrl() {
        return moreContentLoadUrl;
    }

    public void setMoreContentLoadUrl(String moreContentLoadUrl) {
        this.moreContentLoadUrl = moreContentLoadUrl;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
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

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setState(NewsArticleState newsArticleState) {
        state = newsArticleState;
    }

    public String getMoreContent() {
        return moreContent;
    }

    public void setMoreContent(String moreContent) {
        this.moreContent = moreContent;
    }
}
