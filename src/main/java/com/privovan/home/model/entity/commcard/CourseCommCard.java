package com.privovan.home.model.entity.commcard;

/**
 * A course's communication card as the server sends it: the HTML to show and what a tap opens.
 */
public class CourseCommCard {

    private String id;
    private String displayHtml;
    private String url;
    private CourseCommCardType type;

    public String getId() {
        return id;
    }

    public String getDisplayHtml() {
        return displayHtml;
    }

    public String getUrl() {
        return url;
    }

    public CourseCommCardType getType() {
        return type;
    }
}
