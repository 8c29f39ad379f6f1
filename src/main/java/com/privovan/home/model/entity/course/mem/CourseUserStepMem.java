/*
 * Describes one step of a course timeline for a user. The id and step type come from the
 * constructor, and the text, icon, progress, position index, search keys, access time, lock and
 * free flags, promotion id, tip and share URL are filled through setters. Identity is the id
 * compared without regard to case: equals and hashCode both use it, so ids differing only in
 * letter case count as the same element in hash sets and maps. Natural ordering compares the index
 * alone, so compareTo can return 0 for two steps that equals treats as different.
 */
package com.privovan.home.model.entity.course.mem;

import com.privovan.home.model.entity.course.CourseStepType;
import com.ralnofen.common.helper.common.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * course step items info
 */
public class CourseUserStepMem implements Serializable, Comparable<CourseUserStepMem> {

    private String id;
    private String name;
    private String subTxt;
    private String iconUrl;
    private String socialDesc;
    private CourseStepType itemType;
    private String server_ID;

    /**
     * Plain int with no range check; any value a caller sets is kept as is.
     */
    private int stepProgress;
    /**
     * Position among steps, and the only value compareTo looks at.
     */
    private int index;
    private List<String> searchKeys;
    private long lastAccessedTime;
    private boolean free;
    private String tip;
    private long promotionId;
    private boolean unLocked;

    private String shareUrl;

    /**
     * The id has no setter, so the value that equals and hashCode rely on cannot change after the
     * object goes into a hash set.
     */
    public CourseUserStepMem(String id, CourseStepType itemType) {
        this.id = id;
        this.itemType = itemType;
    }


    public String getId() {
        return id;
    }

    public boolean isUnLocked() {
        return unLocked;
    }

    public void setUnLocked(boolean unLocked) {
        this.unLocked = unLocked;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubTxt() {
        return subTxt;
    }

    public void setSubTxt(String subTxt) {
        this.subTxt = subTxt;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSocialDesc() {
        return socialDesc;
    }

    public void setSocialDesc(String socialDesc) {
        this.socialDesc = socialDesc;
    }

    public List<String> getSearchKeys() {
        return searchKeys;
    }

    public void setSearchKeys(List<String> searchKeys) {
        this.searchKeys = searchKeys;
    }

    public int getStepProgress() {
        return stepProgress;
    }

    public void setStepProgress(int stepProgress) {
        this.stepProgress = stepProgress;
    }

    public CourseStepType getItemType() {
        return itemType;
    }

    public void setItemType(CourseStepType itemType) {
        this.itemType = itemType;
    }

    public String getServer_ID() {
        return server_ID;
    }

    public void setServer_ID(String server_ID) {
        this.server_ID = server_ID;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getLastAccessedTime() { return lastAccessedTime; }

    public void setLastAccessedTime(long timeMills) { this.lastAccessedTime = timeMills; }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The text leaves out iconUrl, socialDesc, itemType, stepProgress, searchKeys and
        // shareUrl. The missing fields must be read through their getters when debugging.
        builder.append("CourseUserStep Mem [id=").append(id)
                .append(", unLocked=").append(unLocked)
                .append(", tip=").append(tip)
                .append(", promotionId=").append(promotionId)
                .append(", name=").append(name)
                .append(", subTxt=").append(subTxt)
                .append(", S_ID=").append(server_ID)
                .append(", index=").append(index)
                .append(", lastAccessedTime=").append(lastAccessedTime)
                .append(", free=").append(free)
                .append("]");
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is always equal, which skips the id comparison.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without touching the id.
        if (!(o instanceof CourseUserStepMem)) {
            return false;
        }
        CourseUserStepMem mem = (CourseUserStepMem) o;
        // Compares the other step's id with this one ignoring case, so "Step1" and "STEP1" are
        // equal. If the other step's id is null, calling equalsIgnoreCase on it throws
        // NullPointerException.
        return mem.getId().equalsIgnoreCase(id);
    }

    @Override
    public int hashCode() {
        // Hashes the id through the same case-insensitive helper, so steps that equals treats as
        // the same also land in the same hash bucket.
        return CommonUtils.hashIgnoreCase(id);
    }

    @Override
    public int compareTo(CourseUserStepMem o) {
        // Returns 1 when this index is larger, 0 when the two are equal, and -1 otherwise. For
        // example, this index 3 against another index 7 gives -1, so this step sorts first.
        // Comparing rather than subtracting keeps the result from overflowing.
        return (o.getIndex() < this.getIndex()) ? 1 : (o.getIndex() == getIndex()) ? 0 : -1;
    }
}
