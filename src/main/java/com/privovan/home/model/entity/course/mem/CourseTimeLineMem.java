/*
 * Holds one timeline course page in memory. The id is given at construction, and the name, course
 * type, sub text, badge, filters, hex codes and promotion cards are filled in through setters.
 * Most accessors only store and return references. setPromoCards also sorts the list it is given
 * in place by each card's index, so getPromoCards returns that same list in ascending index order.
 */
package com.privovan.home.model.entity.course.mem;

import com.privovan.onboarding.model.entity.category.CourseType;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * time line data model<br>
 * info about timeline course page
 */
public class CourseTimeLineMem implements Serializable {

    private String id;
    private String name;
    private CourseType type;
    private String subTxt; // course sub text

    private List<CourseFilterMem> filters;

    /**
     * A Set, so repeated codes collapse into one entry; toString does not print this field.
     */
    private Set<String> hexCodes;

    private List<CoursePromotionCardMem> promoCards;

    private String badge;

    /**
     * Only the id is assigned; every other field stays null, so getFilters and getPromoCards
     * return null until their setters run.
     */
    public CourseTimeLineMem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<CourseFilterMem> getFilters() {
        return filters;
    }

    public void setFilters(List<CourseFilterMem> filters) {
        this.filters = filters;
    }

    public Set<String> getHexCodes() {
        return hexCodes;
    }

    public void setHexCodes(Set<String> hexCodes) {
        this.hexCodes = hexCodes;
    }

    public List<CoursePromotionCardMem> getPromoCards() {
        return promoCards;
    }

    public void setPromoCards(List<CoursePromotionCardMem> promoCards) {
        this.promoCards = promoCards;
        // Sorts the caller's own list rather than a copy, so the caller sees the new order too. A
        // null list throws NullPointerException here, and an unmodifiable list makes
        // Collections.sort throw UnsupportedOperationException.
        Collections.sort(this.promoCards, new Comparator<CoursePromotionCardMem>() {
            @Override
            public int compare(CoursePromotionCardMem o1, CoursePromotionCardMem o2) {
                // Subtraction gives the order: card indexes 2 and 5 yield -3, so the card with
                // index 2 comes first. Collections.sort is stable, so cards with equal indexes
                // keep the order they arrived in.
                return o1.getIndex() - o2.getIndex();
            }
        });
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    @Override
    public String toString() {
        return "CourseTimeLineMem [" + "id=" + id
                + ", name=" + name
                + ", type=" + type
                + ", subTxt=" + subTxt
                + ", filters=" + filters
                + ", promo cards=" + promoCards
                + ", badge =" + badge
                + "]";
    }
}
