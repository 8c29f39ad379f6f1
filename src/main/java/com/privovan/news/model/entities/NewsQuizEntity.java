/*
 * Serializable value object for one quiz. It has an id fixed at construction, a title, and mutable
 * language, font, math-support, content and image URL settings that are assigned one by one after
 * construction.
 */
package com.privovan.news.model.entities;

import java.io.Serializable;

public class NewsQuizEntity implements Serializable {
    /**
     * Final and set only by the constructor, so the id stays fixed for the object's life while
     * every other field can change.
     */
    private final String unitId;
    private String language, dateKey, content;
    /**
     * These flags default to false and the float scores to 0.0 until assigned, while every String
     * field stays null unless a setter or the constructor fills it.
     */
    private boolean isEmbeddedFont, isMathSupported, testTaken;
    private float totalScore, userScore;
    private String backgroundImageUrl, coverImageUrl;
    private String title, date, type;

    public NewsQuizEntity(String unitId, String title) {
        this.unitId = unitId;
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isEmbeddedFont() {
        return isEmbeddedFont;
    }

    public void setEmbeddedFont(boolean isEmbeddedFont) {
        this.isEmbeddedFont = isEmbeddedFont;
    }

    public boolean isMathSupported() {
        return isMathSupported;
    }

    public void setMathSupported(boolean isMathSupported) {
        this.isMathSupported = isMathSupported;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
