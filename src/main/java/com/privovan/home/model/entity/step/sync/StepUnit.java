/*
 * Holds one unit of a step: its id, position, StepUnitType, text fields, flags, a nested
 * StepUnitProgress in my and a StepUnitPublisher in pub. It extends BaseDiffable and adds only
 * plain accessors, so every value is whatever the last setter stored. Primitive fields default to
 * 0 or false and references to null until set. StepUnitPatch carries the same fields wrapped for
 * patching.
 */
package com.privovan.home.model.entity.step.sync;

import com.privovan.home.model.entity.BaseDiffable;

import java.io.Serializable;

public class StepUnit extends BaseDiffable implements Serializable {

    private String id;
    /**
     * A primitive int, so an index never set reads as 0, the same as one explicitly set to 0; this
     * field alone cannot tell the two apart.
     */
    private int index;
    private StepUnitType type;
    private String titleUni;
    private String hl;
    /**
     * The primitive flags added, mathNeeded and embeddedFont default to false, and their getters
     * use the is prefix, as JavaBeans does for boolean properties.
     */
    private boolean added;
    /**
     * Held by reference: getMy returns this same StepUnitProgress object, so changes made through
     * it show in this unit.
     */
    private StepUnitProgress my;
    /**
     * Compared by value, since StepUnitPublisher's equals looks only at name and img.
     */
    private StepUnitPublisher pub;
    private String videoURL;
    private boolean mathNeeded;
    private boolean embeddedFont;
    private String desc;
    private String lang;
    private String coverImage;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    /**
     * @return the type
     */
    public StepUnitType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(final StepUnitType type) {
        this.type = type;
    }

    /**
     * @return the titleUni
     */
    public String getTitleUni() {
        return titleUni;
    }

    /**
     * @param titleUni the titleUni to set
     */
    public void setTitleUni(final String titleUni) {
        this.titleUni = titleUni;
    }

    /**
     * @return the hl
     */
    public String getHl() {
        return hl;
    }

    /**
     * @param hl the hl to set
     */
    public void setHl(final String hl) {
        this.hl = hl;
    }

    /**
     * @return the added
     */
    public boolean isAdded() {
        return added;
    }

    /**
     * @param added the added to set
     */
    public void setAdded(final boolean added) {
        this.added = added;
    }

    /**
     * @return the my
     */
    public StepUnitProgress getMy() {
        return my;
    }

    /**
     * @param my the my to set
     */
    public void setMy(final StepUnitProgress my) {
        this.my = my;
    }

    /**
     * @return the pub
     */
    public StepUnitPublisher getPub() {
        return pub;
    }

    /**
     * @param pub the pub to set
     */
    public void setPub(final StepUnitPublisher pub) {
        this.pub = pub;
    }

    /**
     * @return the videoURL
     */
    public String getVideoURL() {
        return videoURL;
    }

    /**
     * @param videoURL the videoURL to set
     */
    public void setVideoURL(final String videoURL) {
        this.videoURL = videoURL;
    }

    public boolean isMathNeeded() {
        return mathNeeded;
    }

    public void setMathNeeded(final boolean mathNeeded) {
        this.mathNeeded = mathNeeded;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(final String lang) {
        this.lang = lang;
    }

    public boolean isEmbeddedFont() {
        return embeddedFont;
    }

    public void setEmbeddedFont(final boolean embeddedFont) {
        this.embeddedFont = embeddedFont;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /**
     * Unlike the other setters, the parameter is not final, which makes no difference to callers.
     */
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }


    @Override
    public String toString() {
        // Prints every field, rendering my and pub through their own toString (or "null"), plus
        // the inherited _ID.
        return "StepUnit [id=" + id + ", index=" + index + ", type=" + type
                + ", titleUni=" + titleUni + ", hl=" + hl + ", added=" + added
                + ", my=" + my + ", pub=" + pub + ", videoURL=" + videoURL
                + ", mathNeeded=" + mathNeeded + ", embeddedFont="
                + embeddedFont + ", lang=" + lang + ", desc=" + desc + ", _ID="
                + _ID + ", _coverImage=" + coverImage + "]";
    }
}
