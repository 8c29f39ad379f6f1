/*
 * Holds navigation data for a test prep notification and derives its unique id from its content
 * rather than from a stored key. Setters fill the fields; contentHash joins the identifying ones
 * into one string and hashes it, and getUniqueId turns that hash into text. Because the id is
 * recomputed on each call, changing an identifying field through a setter changes the id, while
 * fields such as newsTitle, filterName, date or imageLink never affect it.
 */
package com.ralnofen.notification.model.entity;

import com.ralnofen.common.helper.common.CommonUtils;

import java.io.Serializable;

/**
 * Model to hold required info for test prep navigation
 *
 * @see com.ralnofen.notification.model.entity.BaseModel
 */
public class TestPrepNavModel extends BaseModel implements Serializable {
    /**
     * Fixed version id so a serialized instance stays readable after compatible class changes.
     */
    private static final long serialVersionUID = 1614796724587958123L;

    private String urlType;
    private String webUrl;
    private String sType;
    private String promotionId;
    private String unitId;
    private String courseId;
    private String extraId;
    private String stepId;
    private String filterKey;
    private String filterName;
    private String newsTitle;
    private String discussPostId;
    /**
     * newsId and discussTabId are always part of contentHash, even when left at their default of
     * zero.
     */
    private int newsId;
    private int discussTabId;
    private String discussTagIds;
    private long date;
    private String imageLink;
    private boolean isMathNeeded;
    private boolean embeddedFont;

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getSType() {
        return sType;
    }

    public void setSType(String sType) {
        this.sType = sType;
    }

    /**
     * promotionId has no getter; within this class it is read only by contentHash.
     */
    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getDiscussTabId() {
        return discussTabId;
    }

    public void setDiscussTabId(int discussTabId) {
        this.discussTabId = discussTabId;
    }

    public String getDiscussTagIds() {
        return discussTagIds;
    }

    public void setDiscussTagIds(String discussTagIds) {
        this.discussTagIds = discussTagIds;
    }

    public String getDiscussPostId() {
        return discussPostId;
    }

    public void setDiscussPostId(String discussPostId) {
        this.discussPostId = discussPostId;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public boolean isMathNeeded() {
        return isMathNeeded;
    }

    public void setMathNeeded(boolean mathNeeded) {
        isMathNeeded = mathNeeded;
    }

    public boolean isEmbeddedFont() {
        return embeddedFont;
    }

    public void setEmbeddedFont(boolean embeddedFont) {
        this.embeddedFont = embeddedFont;
    }

    /**
     * Fields are appended in a fixed order, each followed by a slash, and only when
     * CommonUtils.isNullOrBlank returns false for them; reordering these steps changes every
     * derived id. For example, sType quiz, unitId u1, discussTabId 0 and newsId 5 give the string
     * quiz/u1/05, and its String.hashCode becomes the result.
     */
    public int contentHash() {
        StringBuffer sb = new StringBuffer();

        // A skipped field leaves no empty slash segment behind, so the string records only the
        // fields that passed the check.
        if (!CommonUtils.isNullOrBlank(sType)) {
            sb.append(sType).append("/");
        }

        if (!CommonUtils.isNullOrBlank(unitId)) {
            sb.append(unitId).append("/");
        }

        if (!CommonUtils.isNullOrBlank(courseId)) {
            sb.append(courseId).append("/");
        }

        if (!CommonUtils.isNullOrBlank(stepId)) {
            sb.append(stepId).append("/");
        }

        if (!CommonUtils.isNullOrBlank(promotionId)) {
            sb.append(promotionId).append("/");
        }

        if (!CommonUtils.isNullOrBlank(extraId)) {
            sb.append(extraId).append("/");
        }

        if (!CommonUtils.isNullOrBlank(filterKey)) {
            sb.append(filterKey).append("/");
        }
        // webUrl is hashed whole, so two URLs that differ only in their query string produce
        // different ids.
        if (!CommonUtils.isNullOrBlank(webUrl)) {
            sb.append(webUrl).append("/");
        }

        if (!CommonUtils.isNullOrBlank(discussTagIds)) {
            sb.append(discussTagIds).append("/");
        }

        if (!CommonUtils.isNullOrBlank(discussPostId)) {
            sb.append(discussPostId).append("/");
        }

        // Not null so appending directly
        sb.append(String.valueOf(discussTabId));

        // Not null so appending directly
        sb.append(String.valueOf(newsId));

        // String.hashCode gives a 32-bit int that may be negative, and different contents can
        // still share one hash.
        return (sb.length() == 0) ? (int) System.currentTimeMillis() : sb.toString().hashCode();
    }

    @Override
    public String getUniqueId() {
        // Concatenating with an empty string yields the decimal form of the hash, for example
        // -48213 for a negative hash, and it is recomputed on every call.
        return contentHash() + "";
    }

}
