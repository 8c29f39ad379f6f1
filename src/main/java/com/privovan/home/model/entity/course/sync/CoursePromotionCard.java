/*
 * Mutable synced promotion card. It has no id field of its own, unlike CoursePromotionCardMem, and
 * relies on the _ID from BaseDiffable.
 */
package com.privovan.home.model.entity.course.sync;

import com.privovan.home.model.entity.BaseDiffable;

import java.io.Serializable;

/**
 * A promotion card of a course timeline as synced with the server; its fields are those of
 * CoursePromotionalCardPatch.
 */
public class CoursePromotionCard extends BaseDiffable implements Serializable {

    private String title;
    private CoursePromotionalCardType type;
    /**
     * Primitive, so it reads 0 until set.
     */
    private int index;
    private String url;
    private String txt;
    private String bgImg;

    public CoursePromotionCard() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CoursePromotionalCardType getType() {
        return type;
    }

    public void setType(CoursePromotionalCardType type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    @Override
    public String toString() {
        // Prints title, type, index and the inherited _ID; url, txt and bgImg are left out.
        return "CoursePromotionCard [title=" + title + ", type=" + type + ", index=" + index + ", _ID=" + _ID + "]";
    }
}
