/*
 * Mutable synced timeline step whose id is fixed at construction and whose other fields are set
 * one by one; _ID comes from BaseDiffable.
 */
package com.privovan.home.model.entity.course.sync;

import com.privovan.home.model.entity.BaseDiffable;

import java.io.Serializable;
import java.util.List;

/**
 * A step of a user's course timeline as synced with the server; its fields are those of
 * CourseUserStepPatch. Progress is boxed so that a missing value stays null.
 */
public class CourseUserStep extends BaseDiffable implements Serializable {

    private String id;
    private String name;
    private String tip;
    private String subTxt;
    private String usage;
    private String image;
    /**
     * Boxed, so it stays null until setProgress is called, while the primitive fields start at 0
     * or false.
     */
    private Integer progress;
    private int index;
    private Long promotionId;
    private boolean unLocked;
    private long lastAccessedTime;
    private boolean free;
    private String shareUrl;
    private List<String> searchKeys;

    /**
     * Leaves id null, and no setter can change it afterwards.
     */
    public CourseUserStep() {
    }

    public CourseUserStep(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSubTxt() {
        return subTxt;
    }

    public void setSubTxt(String subTxt) {
        this.subTxt = subTxt;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * May return null, so a caller must check it before unboxing into an int.
     */
    public Integer getProgress() {
        return progress;
    }

    /**
     * Takes an int, so once progress is set this setter cannot put it back to null.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isUnLocked() {
        return unLocked;
    }

    public void setUnLocked(boolean unLocked) {
        this.unLocked = unLocked;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void setLastAccessedTime(long lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<String> getSearchKeys() {
        return searchKeys;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through getSearchKeys.
     */
    public void setSearchKeys(List<String> searchKeys) {
        this.searchKeys = searchKeys;
    }

    @Override
    public String toString() {
        // Prints id, index, name, unLocked, progress and _ID; progress prints as "null" when never
        // set.
        return "CourseUserStep [id=" + id + ", index=" + index + ", name=" + name + ", unLocked=" + unLocked
                + ", progress=" + progress + ", _ID=" + _ID + "]";
    }
}
