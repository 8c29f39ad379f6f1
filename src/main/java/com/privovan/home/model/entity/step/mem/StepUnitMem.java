/*
 * Holds one unit of a step. It carries the unit's id and type, its position index, title,
 * publisher, math and embedded-font flags, language, description, cover and video URLs, the owning
 * step id and the added and has-next-unit flags. The type is set only by the constructor; every
 * other field has a setter and stays at its Java default until one is called. The class is
 * Serializable, and its natural order is by index, ascending, so sorting a list of units puts them
 * in step order.
 */
package com.privovan.home.model.entity.step.mem;

import com.privovan.home.model.entity.step.sync.StepUnitType;

import java.io.Serializable;

/**
 * This mem data stores all the related informations for the stepUnit.
 *
 */

public class StepUnitMem implements Serializable, Comparable<StepUnitMem> {

    private String id;
    /**
     * Set only in the constructor; there is no setter.
     */
    private StepUnitType type;
    /**
     * Position of the unit within its step; compareTo orders units by this value alone.
     */
    private int index;
    private String titleUni;
    private String hl;
    private StepUnitPublisherMem pub;
    private boolean mathNeeded;
    private boolean embeddedFont;
    /**
     * May stay null; StepUnitProductEntity falls back to "en" when it is null or blank.
     */
    private String lang;
    private String desc;
    private String coverImageUrl;
    private String S_ID;
    /**
     * Id of the owning step; StepUnitProductEntity returns it as the parent id.
     */
    private String stepId;
    private boolean hasNextUnit;
    private boolean added;
    private String videoURL;

    public StepUnitMem(String unitId, StepUnitType type) {

        this.id = unitId;
        this.type = type;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getS_ID() {
        return S_ID;
    }

    public void setS_ID(String s_id) {
        this.S_ID = s_id;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public StepUnitType getType() {
        return type;
    }

    public String getTitleUni() {
        return titleUni;
    }

    public void setTitleUni(String titleUni) {
        this.titleUni = titleUni;
    }

    public String getHl() {
        return hl;
    }

    public void setHl(String hl) {
        this.hl = hl;
    }

    public StepUnitPublisherMem getPub() {
        return pub;
    }

    public void setPub(StepUnitPublisherMem pub) {
        this.pub = pub;
    }

    public boolean isMathNeeded() {
        return mathNeeded;
    }

    public void setMathNeeded(boolean mathNeeded) {
        this.mathNeeded = mathNeeded;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isEmbeddedFont() {
        return embeddedFont;
    }

    public void setEmbeddedFont(boolean embeddedFont) {
        this.embeddedFont = embeddedFont;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean hasNextUnit() {
        return hasNextUnit;
    }

    public void setHasNextUnit(boolean hasNextUnit) {
        this.hasNextUnit = hasNextUnit;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    @Override
    public String toString() {
        return "StepUnit Mem " +
                " [id=" + id + ", type=" + type + ", index=" + index + ", titleUni=" + titleUni + ", added =" + added + ", hl=" + hl + ", added=, pub=" + pub
                + ", mathNeeded=" + mathNeeded + ", embeddedFont=" + embeddedFont + ", lang=" + lang + ", desc=" + desc +
                ", coverImage=" + coverImageUrl + ",S_ID=" + S_ID + "]";
    }

    @Override
    public int compareTo(StepUnitMem stepUnitMem) {
        // Ascending by index, compared with < and == instead of subtraction, so extreme values
        // cannot overflow. E.g. indexes 3, 1, 2 sort as 1, 2, 3. Two units with the same index
        // compare as 0 and keep their relative order under a stable sort such as Collections.sort.
        if (stepUnitMem.getIndex() < this.getIndex()) {
            return 1;
        }else if (stepUnitMem.getIndex() == this.getIndex()) {
            return 0;
        } else {
            return -1;
        }
    }
}
