/*
 * Plain in-memory holder for one course promotion card. It is filled field by field through
 * setters after the no-argument constructor, and each field stays null or 0 until set.
 */
package com.privovan.home.model.entity.course.mem;

import com.privovan.home.model.entity.course.sync.CoursePromotionalCardType;

import java.io.Serializable;

/**
 * A promotion card of a course timeline as kept in memory and, as JSON, in the courses table.
 * The index places it among the steps.
 */
public class CoursePromotionCardMem implements Serializable {

    private String id;
    private int index;
    private String url;
    private String bgImg;
    private String title;
    private String txt;
    /**
     * Uses the card type enum from the sync package, so the in-memory and synced cards share one
     * set of types.
     */
    private CoursePromotionalCardType type;

    /**
     * Leaves id, the strings and type null, and index 0.
     */
    public CoursePromotionCardMem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public CoursePromotionalCardType getType() {
        return type;
    }

    public void setType(CoursePromotionalCardType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only id, index, type and title; url, bgImg and txt are left out.
        return "CoursePromotionCard [id=" + id + ", index=" + index + ", type=" + type + ", title=" + title + "]";
    }
}
