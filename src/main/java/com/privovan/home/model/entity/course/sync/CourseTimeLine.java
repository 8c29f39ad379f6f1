/*
 * Holds one course's timeline as a syncable value object: its id and type, display text, filters,
 * promotion cards, user steps, a set of codes, a badge, progress and an expiry value, plus the
 * version, owner and ID fields inherited from BaseSyncable. CourseSyncTask diffs a client copy of
 * this type against a cached server copy to build a CourseTimeLinePatch. It also applies a
 * returned patch to the client copy, producing a new copy that it caches and hands back.
 */
package com.privovan.home.model.entity.course.sync;

import com.privovan.home.model.entity.BaseSyncable;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.ralnofen.eciton.consts.IgnoreDiff;
import com.ralnofen.eciton.sync.Syncable;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class CourseTimeLine extends BaseSyncable implements Syncable, Serializable {
    /**
     * Changing this value stops instances serialized before the change from deserializing.
     */
    @IgnoreDiff
    private static final long serialVersionUID = -7691117266913135779L;

    /**
     * Backs the id property: getId and setId read and write this field, because the class has no
     * field named id.
     */
    private String course;
    private String name;
    private CourseType type;
    private String subTxt;
    private List<CourseFilter> filters;
    private List<CoursePromotionCard> promoCards;
    private List<CourseUserStep> steps;
    private Set<String> hexCodes;
    private String badge;
    private Integer progress;
    private Long expDate;

    /**
     * Leaves every field null; CourseSyncTask uses it for an empty server copy before it sets the
     * versions and owner.
     */
    public CourseTimeLine() {

    }

    /**
     * Sets only the course id and type; progress, expiry and every list stay null until set.
     */
    public CourseTimeLine(String id, CourseType type){
        this.course = id;
        this.type = type;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getId() {
        return course;
    }

    public void setId(String courseId) {
        this.course = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CourseType getType() {
        return type;
    }

    public void setType(CourseType type) {
        this.type = type;
    }

    public String getSubTxt() {
        return subTxt;
    }

    public void setSubTxt(String subTxt) {
        this.subTxt = subTxt;
    }

    public List<CourseFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<CourseFilter> filters) {
        this.filters = filters;
    }

    public List<CoursePromotionCard> getPromoCards() {
        return promoCards;
    }

    public void setPromoCards(List<CoursePromotionCard> promoCards) {
        this.promoCards = promoCards;
    }

    public List<CourseUserStep> getSteps() {
        return steps;
    }

    public void setSteps(List<CourseUserStep> steps) {
        this.steps = steps;
    }

    public Set<String> getHexCodes() {
        return hexCodes;
    }

    public void setHexCodes(Set<String> hexCodes) {
        this.hexCodes = hexCodes;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public Long getExpDate() {
        return expDate;
    }

    public void setExpDate(Long expDate) {
        this.expDate = expDate;
    }

    @Override
    public String toString() {
        // CourseSyncTask logs this text for each copy it handles; it includes the inherited _CV,
        // _SV, _Owner and _ID values, but not hexCodes.
        return "CourseTimeLine [ id =" + course + ", " +
                " name =" + name + ", "+
                " type =" + type + ", "+
                " expDate = " + expDate +
                " subTxt =" + subTxt + ", "+
                " filters =" + filters + ", "+
                " promoCards = " + promoCards + ", "+
                " steps =" + steps + ", "+
                " _CV = " + _CV + ", "+
                " _SV = " + _SV + ", "+
                " progress = " + progress + ", "+
                " badge = " + badge + ", "+
                " _Owner = " + _Owner + ", "+
                " _ID = " + _ID + " ]";
    }
}
