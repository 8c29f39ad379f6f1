/*
 * Carries a sync patch for one timeline step. Unlike the other patches, it does not extend
 * BasePatch: it implements DiffablePatch itself and keeps its own _ID and a PatchCommand in _C.
 * The id, name, tip, sub text, usage, image, progress, index, promotion id, lock flag, last access
 * time, free flag and share URL are each a NonDiffablePatch wrapper, and the search keys are a
 * CollectionPatch. The accessors only store and return references, so every field stays null until
 * set.
 */
package com.privovan.home.model.entity.course.patch;

import com.ralnofen.eciton.CollectionPatch;
import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.consts.PatchCommand;

/**
 * Timeline step patch
 */
public class CourseUserStepPatch implements DiffablePatch {

    private static final long serialVersionUID = 7467022135295630266L;
    /**
     * This is the patch's own identifier, read through get_ID for DiffablePatch. It is separate
     * from the wrapped id value field below, and the two can be set independently.
     */
    private String _ID;
    /**
     * The command exposed through get_C; it stays null until set_C is called, since no constructor
     * sets it.
     */
    private PatchCommand _C;

    /**
     * The step id travels as a wrapped value, apart from _ID, so a patch can carry a change to it
     * like any other field.
     */
    private NonDiffablePatch<String> id;

    private NonDiffablePatch<String> name;

    private NonDiffablePatch<String> tip;

    private NonDiffablePatch<String> subTxt;

    private NonDiffablePatch<String> usage;

    private NonDiffablePatch<String> image;

    /**
     * Progress and index are boxed Integers inside their wrappers, so either may be null, unlike
     * the primitive ints in CourseUserStepMem.
     */
    private NonDiffablePatch<Integer> progress;

    private NonDiffablePatch<Integer> index;

    /**
     * The promotion id is a boxed Long here, while CourseUserStepMem stores it as a primitive
     * long.
     */
    private NonDiffablePatch<Long> promotionId;

    private NonDiffablePatch<Boolean> unLocked;

    private NonDiffablePatch<Long> lastAccessedTime;

    private NonDiffablePatch<Boolean> free;

    private NonDiffablePatch<String> shareUrl;

    /**
     * Search keys travel as a collection patch rather than a whole list, matching the List<String>
     * field in CourseUserStepMem.
     */
    private CollectionPatch<String> searchKeys;

    public NonDiffablePatch<String> getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(NonDiffablePatch<String> shareUrl) {
        this.shareUrl = shareUrl;
    }

    public NonDiffablePatch<Integer> getProgress() {
        return progress;
    }

    public void setProgress(NonDiffablePatch<Integer> progress) {
        this.progress = progress;
    }


    public NonDiffablePatch<Integer> getIndex() {
        return index;
    }

    public void setIndex(NonDiffablePatch<Integer> index) {
        this.index = index;
    }

    @Override
    public String get_ID() {
        return _ID;
    }

    @Override
    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    @Override
    public PatchCommand get_C() {
        return _C;
    }

    public void set_C(PatchCommand command) {
        this._C = command;
    }


    public NonDiffablePatch<String> getId() {
        return id;
    }

    public void setId(NonDiffablePatch<String> id) {
        this.id = id;
    }

    public NonDiffablePatch<Boolean> getUnLocked() {
        return unLocked;
    }

    public void setUnLocked(NonDiffablePatch<Boolean> unLocked) {
        this.unLocked = unLocked;
    }

    public NonDiffablePatch<String> getTip() {
        return tip;
    }

    public void setTip(NonDiffablePatch<String> tip) {
        this.tip = tip;
    }

    public NonDiffablePatch<Long> getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(NonDiffablePatch<Long> promotionId) {
        this.promotionId = promotionId;
    }

    public NonDiffablePatch<String> getUsage() {
        return usage;
    }

    public void setUsage(NonDiffablePatch<String> usage) {
        this.usage = usage;
    }

    public NonDiffablePatch<String> getName() {
        return name;
    }

    public void setName(NonDiffablePatch<String> name) {
        this.name = name;
    }

    public NonDiffablePatch<String> getSubTxt() {
        return subTxt;
    }

    public void setSubTxt(NonDiffablePatch<String> subTxt) {
        this.subTxt = subTxt;
    }


    public NonDiffablePatch<String> getImage() {
        return image;
    }

    public void setImage(NonDiffablePatch<String> image) {
        this.image = image;
    }

    public CollectionPatch<String> getSearchKeys() {
        return searchKeys;
    }

    public void setSearchKeys(CollectionPatch<String> searchKeys) {
        this.searchKeys = searchKeys;
    }

    /**
     * The access time is a boxed Long in the wrapper; no unit conversion is done anywhere in this
     * class.
     */
    public NonDiffablePatch<Long> getLastAccessedTime() { return lastAccessedTime; }

    public void setLastAccessedTime(NonDiffablePatch<Long> lastAccessedTime) { this.lastAccessedTime = lastAccessedTime; }

    public NonDiffablePatch<Boolean> getFree() {
        return free;
    }

    public void setFree(NonDiffablePatch<Boolean> free) {
        this.free = free;
    }

    @Override
    public String toString() {
        // The text includes id, index, name, unLocked, _ID, progress, tip, image, lastAccessedTime
        // and free. It leaves out subTxt, usage, promotionId, shareUrl, searchKeys and the _C
        // command.
        StringBuilder builder = new StringBuilder();
        builder.append("CourseUserStep [");
        builder.append("id=").append(id)
                .append(" index=").append(index)
                .append(" name=").append(name)
                .append(" unLocked=").append(unLocked)
                .append(" _ID=").append(_ID)
                .append(", Progress= ").append(progress).append(" Tip=").append(getTip()).append(" Image=").append(getImage()).append("lastAccessedTime=").append(lastAccessedTime).append("free=").append(free);
        return builder.toString();
    }
}
