/*
 * Serializable bean for one more-units item, holding id, type, title, hl, an added flag, a
 * publisher, a video URL, math and font flags, language, description, prices and a free flag. Its
 * fields match the ones StepDataUpdater copies between StepUnit and StepUnitMem, minus index,
 * cover image, progress and server id, plus prices and free. Every field has a plain getter and
 * setter with no checks, so nulls pass straight through.
 */
package com.privovan.home.model.entity.step;

import com.privovan.epubexam.model.entity.product.Price;
import com.privovan.home.model.entity.step.mem.StepUnitPublisherMem;
import com.privovan.home.model.entity.step.sync.StepUnitType;

import java.io.Serializable;
import java.util.List;

public class MoreUnitItem implements Serializable {

    private String id;

    /**
     * This field is exposed as getType and setType rather than under its own name.
     */
    private StepUnitType itemType;

    private String titleUni;

    private String hl;

    private boolean added;

    /**
     * Java serialization of an instance also needs this object and every Price in prices to be
     * serializable, or writing fails with NotSerializableException.
     */
    private StepUnitPublisherMem pub;

    private String videoURL;

    private boolean mathNeeded;

    private boolean embeddedFont;

    private String lang;

    private List<? extends Price> prices;

    private boolean free;

    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public StepUnitType getType() {
        return itemType;
    }

    public void setType(StepUnitType itemType) {
        this.itemType = itemType;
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

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public StepUnitPublisherMem getPub() {
        return pub;
    }

    public void setPub(StepUnitPublisherMem pub) {
        this.pub = pub;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public boolean isMathNeeded() {
        return mathNeeded;
    }

    public void setMathNeeded(boolean mathNeeded) {
        this.mathNeeded = mathNeeded;
    }

    public boolean isEmbeddedFont() {
        return embeddedFont;
    }

    public void setEmbeddedFont(boolean embeddedFont) {
        this.embeddedFont = embeddedFont;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<? extends Price> getPrices() {
        return prices;
    }

    /**
     * The setter takes a List<Price>, but the field and getter use List<? extends Price>, so code
     * holding the returned list can add nothing but null. The list is stored as passed, not
     * copied.
     */
    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
