/*
 * Carries a sync patch for a whole timeline. The single values (course, name, type, sub text,
 * badge, progress and expiry date) are each wrapped in a NonDiffablePatch. Hex codes are a
 * CollectionPatch of strings. Filters, promotion cards and steps are CollectionPatch containers of
 * CourseFilterPatch, CoursePromotionalCardPatch and CourseUserStepPatch, so one timeline patch can
 * carry changes to all of its nested items together. The inherited _ID, _CV, _SV and _Owner fields
 * come from BasePatch, and the accessors only store and return references.
 */
package com.privovan.home.model.entity.course.patch;

import com.privovan.home.model.entity.BasePatch;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.ralnofen.eciton.CollectionPatch;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.sync.SyncablePatch;

/**
 * Timeline patch
 */
public class CourseTimeLinePatch extends BasePatch implements SyncablePatch {

    private static final long serialVersionUID = 5383549677494458225L;
    private NonDiffablePatch<String> course;
    private NonDiffablePatch<String> name;
    private NonDiffablePatch<CourseType> type;
    private NonDiffablePatch<String> subTxt;
    private NonDiffablePatch<String> badge;
    /**
     * The progress is a boxed Integer inside its wrapper, so it can be absent; no range is checked
     * here.
     */
    private NonDiffablePatch<Integer> progress;
    private NonDiffablePatch<Long> expDate;

    /**
     * CourseTimeLineMem keeps hex codes as a Set, while here they travel as a collection patch of
     * plain strings.
     */
    private CollectionPatch<String> hexCodes;
    /**
     * Each element is a full CourseFilterPatch, so changes to one filter ride inside this timeline
     * patch.
     */
    private CollectionPatch<CourseFilterPatch> filters;
    private CollectionPatch<CoursePromotionalCardPatch> promoCards;
    /**
     * Step patches implement DiffablePatch directly and carry their own _ID and _C command, rather
     * than extending BasePatch like the filter and card patches.
     */
    private CollectionPatch<CourseUserStepPatch> steps;

    public NonDiffablePatch<Integer> getProgress() {
        return progress;
    }

    public void setProgress(NonDiffablePatch<Integer> progress) {
        this.progress = progress;
    }

    public NonDiffablePatch<String> getCourse() {
        return course;
    }

    public void setCourse(NonDiffablePatch<String> course) {
        this.course = course;
    }

    public CollectionPatch<String> getHexCodes() {
        return hexCodes;
    }

    public void setHexCodes(CollectionPatch<String> hexCodes) {
        this.hexCodes = hexCodes;
    }

    public CollectionPatch<CourseFilterPatch> getFilters() {
        return filters;
    }

    public void setFilters(CollectionPatch<CourseFilterPatch> filters) {
        this.filters = filters;
    }

    public CollectionPatch<CoursePromotionalCardPatch> getPromoCards() {
        return promoCards;
    }

    public void setPromoCards(CollectionPatch<CoursePromotionalCardPatch> promoCards) {
        this.promoCards = promoCards;
    }

    public CollectionPatch<CourseUserStepPatch> getSteps() {
        return steps;
    }

    public void setSteps(CollectionPatch<CourseUserStepPatch> steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {

        // The text omits course, badge, expDate and hexCodes. The labels for _CV, _SV and _Owner
        // follow the previous value with no comma, and "progress = " follows the steps with no
        // separator, so a value like "ID= t1" runs straight into "_CV= ".
        return "CourseTimeLinePatch [" + "name=" + name
                + ", ID= "
                + _ID + "_CV= "
                + _CV + "_SV= "
                + _SV + "_Owner= "
                + _Owner + " type=" + type
                + ", subTxt=" + subTxt
                + ", filters=" + filters
                + ", promoCards=" + promoCards
                + ", steps=" + steps
                + "progress = " + progress + "]";
    }

    public NonDiffablePatch<String> getSubTxt() {
        return subTxt;
    }

    public void setSubTxt(NonDiffablePatch<String> subTxt) {
        this.subTxt = subTxt;
    }

    public NonDiffablePatch<String> getName() {
        return name;
    }

    public void setName(NonDiffablePatch<String> name) {
        this.name = name;
    }


    public NonDiffablePatch<CourseType> getType() {
        return type;
    }

    public void setType(NonDiffablePatch<CourseType> type) {
        this.type = type;
    }

    public NonDiffablePatch<String> getBadge() {
        return badge;
    }

    public void setBadge(NonDiffablePatch<String> badge) {
        this.badge = badge;
    }

    public NonDiffablePatch<Long> getExpDate() {
        return expDate;
    }

    public void setExpDate(NonDiffablePatch<Long> expDate) {
        this.expDate = expDate;
    }
}
