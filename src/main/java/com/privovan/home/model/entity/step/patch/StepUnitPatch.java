/*
 * Mirrors StepUnit field for field as a patch. Each scalar attribute is wrapped in a
 * NonDiffablePatch of the same type, with int and boolean boxed to Integer and Boolean. The one
 * exception is my, held directly as a StepUnitProgressPatch so progress changes nest as their own
 * patch object. The class adds no logic: getters return and setters replace the stored reference,
 * and a field never set stays null. StepDataPatch gathers these objects in its items
 * CollectionPatch.
 */
package com.privovan.home.model.entity.step.patch;

import com.privovan.home.model.entity.BasePatch;
import com.privovan.home.model.entity.step.sync.StepUnitPublisher;
import com.privovan.home.model.entity.step.sync.StepUnitType;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.sync.SyncablePatch;

public class StepUnitPatch extends BasePatch implements SyncablePatch {

    /**
     * Wraps the unit's own string id, matching StepUnit.getId; the step's id travels separately in
     * StepDataPatch.step.
     */
    private NonDiffablePatch<String> id;
    /**
     * The type argument is Integer rather than int because Java generics cannot take primitives;
     * StepUnit keeps the same value as a primitive int.
     */
    private NonDiffablePatch<Integer> index;
    private NonDiffablePatch<StepUnitType> type;
    private NonDiffablePatch<String> titleUni;
    private NonDiffablePatch<String> hl;
    /**
     * Boolean here, as for mathNeeded and embeddedFont, is the boxed form of StepUnit's primitive
     * boolean flags.
     */
    private NonDiffablePatch<Boolean> added;
    /**
     * Not wrapped in NonDiffablePatch: the progress sub-object has its own patch type, whose
     * fields are in turn wrapped one by one.
     */
    private StepUnitProgressPatch my;
    /**
     * Wraps the whole StepUnitPublisher as a single value, and that class defines equals and
     * hashCode over its name and img.
     */
    private NonDiffablePatch<StepUnitPublisher> pub;
    private NonDiffablePatch<String> videoURL;
    private NonDiffablePatch<Boolean> mathNeeded;
    private NonDiffablePatch<Boolean> embeddedFont;
    private NonDiffablePatch<String> desc;
    private NonDiffablePatch<String> lang;
    private NonDiffablePatch<String> coverImage;

    public NonDiffablePatch<Integer> getIndex() {
        return index;
    }

    public void setIndex(final NonDiffablePatch<Integer> index) {
        this.index = index;
    }

    public NonDiffablePatch<String> getDesc() {
        return desc;
    }

    public void setDesc(final NonDiffablePatch<String> desc) {
        this.desc = desc;
    }

    public NonDiffablePatch<Boolean> getMathNeeded() {
        return mathNeeded;
    }

    public void setMathNeeded(final NonDiffablePatch<Boolean> mathNeeded) {
        this.mathNeeded = mathNeeded;
    }

    public NonDiffablePatch<Boolean> getEmbeddedFont() {
        return embeddedFont;
    }

    public void setEmbeddedFont(final NonDiffablePatch<Boolean> embeddedFont) {
        this.embeddedFont = embeddedFont;
    }

    public NonDiffablePatch<String> getLang() {
        return lang;
    }

    public void setLang(final NonDiffablePatch<String> lang) {
        this.lang = lang;
    }

    /**
     * @return the type
     */
    public NonDiffablePatch<StepUnitType> getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(final NonDiffablePatch<StepUnitType> type) {
        this.type = type;
    }

    /**
     * @return the titleUni
     */
    public NonDiffablePatch<String> getTitleUni() {
        return titleUni;
    }

    /**
     * @param titleUni the titleUni to set
     */
    public void setTitleUni(final NonDiffablePatch<String> titleUni) {
        this.titleUni = titleUni;
    }

    /**
     * @return the hl
     */
    public NonDiffablePatch<String> getHl() {
        return hl;
    }

    /**
     * @param hl the hl to set
     */
    public void setHl(final NonDiffablePatch<String> hl) {
        this.hl = hl;
    }

    /**
     * @return the added
     */
    public NonDiffablePatch<Boolean> getAdded() {
        return added;
    }

    /**
     * @param added the added to set
     */
    public void setAdded(final NonDiffablePatch<Boolean> added) {
        this.added = added;
    }

    /**
     * @return the my
     */
    public StepUnitProgressPatch getMy() {
        // Returns the nested progress patch itself, which stays null until setMy is called.
        return my;
    }

    /**
     * @param my the my to set
     */
    public void setMy(final StepUnitProgressPatch my) {
        this.my = my;
    }

    /**
     * @return the pub
     */
    public NonDiffablePatch<StepUnitPublisher> getPub() {
        return pub;
    }

    /**
     * @param pub the pub to set
     */
    public void setPub(final NonDiffablePatch<StepUnitPublisher> pub) {
        this.pub = pub;
    }

    /**
     * @return the videoURL
     */
    public NonDiffablePatch<String> getVideoURL() {
        return videoURL;
    }

    /**
     * @param videoURL the videoURL to set
     */
    public void setVideoURL(final NonDiffablePatch<String> videoURL) {
        this.videoURL = videoURL;
    }

    public NonDiffablePatch<String> getId() {
        return id;
    }

    public void setId(final NonDiffablePatch<String> id) {
        this.id = id;
    }

    public NonDiffablePatch<String> getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(final NonDiffablePatch<String> coverImage) {
        this.coverImage = coverImage;
    }


    @Override
    public String toString()
    {
        // Lists every patch field, including coverImage and the inherited _ID, _CV, _SV and
        // _Owner; unlike StepDataPatch it leaves out _C.
        return "StepUnitPatch [id=" + id + "titleUni = " + titleUni + "index = " + index + "type = " + type + "hl = " + hl + "added = " + added +
                "my = " + my +"pub = " + pub + "videoURL = " + videoURL + "mathNeeded = " + mathNeeded +"embeddedFont = " + embeddedFont + "desc = " + desc +
                "lang = " + lang + " ID = " + _ID + "_CV = " + _CV + "_SV = " + _SV + "_coverImage = " + coverImage + "_Owner = " + _Owner + "]";
    }
}
