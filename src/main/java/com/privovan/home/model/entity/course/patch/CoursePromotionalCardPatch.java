/*
 * Carries a sync patch for one timeline promotion card. The title, card type, position index, URL,
 * text and background image are each wrapped in a NonDiffablePatch, and the _ID is inherited from
 * BasePatch. Getters and setters pass the wrapper references through unchanged, and toString
 * prints every wrapper plus the _ID. Fields left unset stay null.
 */
package com.privovan.home.model.entity.course.patch;

import com.privovan.home.model.entity.BasePatch;
import com.privovan.home.model.entity.course.sync.CoursePromotionalCardType;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.sync.SyncablePatch;

/**
 * Timeline promotional patch.
 */
public class CoursePromotionalCardPatch extends BasePatch implements SyncablePatch {

    private static final long serialVersionUID = 1810843625413806534L;

    private NonDiffablePatch<String> title;
    private NonDiffablePatch<CoursePromotionalCardType> type;
    /**
     * The position is a boxed Integer inside the wrapper, so the wrapped value itself may be null,
     * unlike the primitive int index in CourseUserStepMem.
     */
    private NonDiffablePatch<Integer> index;
    private NonDiffablePatch<String> url;
    private NonDiffablePatch<String> txt;
    private NonDiffablePatch<String> bgImg;

    public NonDiffablePatch<CoursePromotionalCardType> getType() {
        return type;
    }

    public void setType(NonDiffablePatch<CoursePromotionalCardType> type) {
        this.type = type;
    }

    public NonDiffablePatch<Integer> getIndex() {
        return index;
    }

    public void setIndex(NonDiffablePatch<Integer> index) {
        this.index = index;
    }

    public NonDiffablePatch<String> getUrl() {
        return url;
    }

    public void setUrl(NonDiffablePatch<String> url) {
        this.url = url;
    }

    public NonDiffablePatch<String> getTitle() {
        return title;
    }

    public void setTitle(NonDiffablePatch<String> title) {
        this.title = title;
    }

    public NonDiffablePatch<String> getTxt() {
        return txt;
    }

    public void setTxt(NonDiffablePatch<String> txt) {
        this.txt = txt;
    }

    public NonDiffablePatch<String> getBgImg() {
        return bgImg;
    }

    public void setBgImg(NonDiffablePatch<String> bgImg) {
        this.bgImg = bgImg;
    }

    @Override
    public String toString() {
        // StringBuilder.append(Object) goes through String.valueOf, so an unset wrapper prints as
        // "null" rather than throwing.
        StringBuilder builder = new StringBuilder();
        builder.append("PromotionalCardPatch [");
        builder.append("title=").append(title)
                .append(", type=").append(type)
                .append(", index=").append(index)
                .append(", url=").append(url)
                .append(", txt=").append(txt)
                .append(", bgImg=").append(bgImg)
                .append(", _ID=").append(_ID)
                .append("]");
        return builder.toString();

    }
}
