/*
 * Serializable content asset that adds playback, rendering, body-content and scoring fields to
 * BaseSavedAsset. Fields such as defaultPlayUrl, autoplay, embeddedFont, mathNeeded, lang and
 * dateKey have getters only, while content, the more-content URL, the processed flag, the
 * background colour and the scoring fields also have setters. QuizAssetCache stores instances of
 * this type by id.
 */
package com.privovan.news.model.entities;

import java.io.Serializable;

public class BaseContentAsset extends BaseSavedAsset implements Serializable {

    /**
     * Own serialization id, separate from BaseAsset's; changing it breaks reading of previously
     * serialized objects.
     */
    private static final long serialVersionUID = -7179166186675676385L;

    private String defaultPlayUrl;
    private boolean autoplay;
    private boolean embeddedFont;
    private boolean mathNeeded;
    private String lang;
    private String dateKey;
    private String content;
    private String moreContentLoadUrl;
    private boolean processed;
    private VideoPlayerType player;
    private Long autoRefreshInterval;
    private String backgroundColor;

    /**
     * Scoring state with two float marks and a taken flag; all default to 0 or false, and toString
     * prints them.
     */
    private float allotedMarks;
    private float userScore;
    private boolean attended;

    private String dateDisplayValue = "";

    public String getDefaultPlayUrl() {
        return defaultPlayUrl;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public boolean isEmbeddedFont() {
        return embeddedFont;
    }

    public boolean isMathNeeded() {
        return mathNeeded;
    }

    public String getLang() {
        return lang;
    }

    public String getDateKey() {
        return dateKey;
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


    /**
     * Prints only a subset of this class's own fields (content, the more-content URL, the
     * processed flag, the colour and scoring) under the label TpBaseContentAsset, and none of the
     * inherited ones such as id or title.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TpBaseContentAsset [content=").append(content)
                .append(", moreContentLoadUrl=").append(moreContentLoadUrl)
                .append(", processed=").append(processed)
                .append(", backgroundColor=").append(backgroundColor)
                .append(", userScore=").append(userScore)
                .append(", allotedMarks=").append(allotedMarks)
                .append(", attended=").append(attended).append("]");
        return builder.toString();
    }

    public float getAllotedMarks() {
        return allotedMarks;
    }

    public void setAllotedMarks(float allotedMarks) {
        this.allotedMarks = allotedMarks;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public boolean isAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    /**
     * Video player kinds; the player field holds one of them.
     */
    public static enum VideoPlayerType {
        YOUTUBE, RALNOFEN;
    }
}
