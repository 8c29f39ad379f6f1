/*
 * Serializable base model for a feed asset: identity, type, titles, publish time, source and
 * category data, share and supplement URLs, image details and client-side view state. It is a
 * mutable bean with a public no-argument constructor and a getter and setter pair for each field
 * it exposes, with no validation, so every reference field may be null. BaseSavedAsset and
 * BaseContentAsset extend it, and QuizAssetCache keys instances by getId.
 */
package com.privovan.news.model.entities;

import java.io.Serializable;
import java.util.Map;

public class BaseAsset implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2858244835039089071L;

    /**
     * The key QuizAssetCache stores and looks up assets by; nothing here checks it for null or
     * uniqueness.
     */
    private String id;
    /**
     * Boxed Long, so it reads as null when unset, unlike the primitive publishTime, which defaults
     * to 0.
     */
    private Long languageMask;
    /**
     * One of the AssetType constants, or null until setType is called.
     */
    private AssetType type;
    private String title;
    /**
     * Titles keyed by language string; the getter returns the stored map itself, so changes made
     * through it show up in this asset.
     */
    private Map<String, String> langTitles;
    private long publishTime;
    private String sourceFamilykey;
    /**
     * sourceFamilykey and sourceKey are stored as given; no link between them is enforced.
     */
    private String sourceKey;
    private String sourceNameUni;
    private String categoryKey;
    private String categoryName;
    private boolean hideDate;
    private String shareUrl;
    private Map<Object, Long> contentCounts;
    private String supplementUrl;
    /**
     * Each image field holds an ImageDetail with a URL and dimensions, and defaults to null.
     */
    private ImageDetail sourceFavicon;
    private ImageDetail contentImage;
    private ImageDetail thumbnail;
    private ImageDetail sourceBrandImage;

    boolean hasNoContentImage;
    boolean hasNoThumbnail;

    /**
     * These three fields track viewing and view-event logging, default to false, false and 0, and
     * are left out of toString.
     */
    private boolean isViewed;
    private boolean isViewEventLogged;
    private int viewOrder;

    public BaseAsset() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /**
     * URL strings are stored without any format check.
     */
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

    public String getSourceNameUni() {
        return sourceNameUni;
    }

    public void setSourceNameUni(String sourceNameUni) {
        this.sourceNameUni = sourceNameUni;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean isViewed) {
        this.isViewed = isViewed;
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
        this.isViewEventLogged = viewEventLogged;
    }

    /**
     * Builds a one-line summary labelled TpBaseAsset covering every field except sourceBrandImage
     * and the three view-state fields; StringBuilder prints null references as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TpBaseAsset [id=").append(id).append(", languageMask=")
                .append(languageMask).append(", type=").append(type).append(", title=")
                .append(title).append(", langTitles=").append(langTitles)
                .append(", publishTime=").append(publishTime).append(", sourceFamilykey=")
                .append(sourceFamilykey).append(", sourceKey=").append(sourceKey)
                .append(", sourceNameUni").append(sourceNameUni)
                .append(", categoryKey=").append(categoryKey)
                .append(", categoryName=").append(categoryName).append(", hideDate=")
                .append(hideDate).append(", shareUrl=").append(shareUrl)
                .append(", supplementUrl=").append(supplementUrl).append(", sourceFavicon=")
                .append(sourceFavicon).append(", contentImage=").append(contentImage)
                .append(", thumbnail=").append(thumbnail).append(", hasNoContentImage=")
                .append(hasNoContentImage).append(", hasNoThumbnail=").append(hasNoThumbnail)
                .append(", contentCounts=").append(contentCounts).append("]");
        return builder.toString();
    }

    /**
     * The source brand image is not part of the toString output.
     */
    public ImageDetail getSourceBrandImage() {
        return sourceBrandImage;
    }

    public void setSourceBrandImage(ImageDetail sourceBrandImage) {
        this.sourceBrandImage = sourceBrandImage;
    }
}
