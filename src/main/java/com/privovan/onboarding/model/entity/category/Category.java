package com.privovan.onboarding.model.entity.category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Each of its fields holds a live list, returned as is by its getter.
 */
public class Category implements Serializable {

    /**
     * Describes one entry of a Group's subCtgs: an id, names, string keys, key/value details and
     * the courses it offers. The name, language and type fields have no getters here.
     */
    long id;
    String name;
    String nameUni;
    String language;

    ArrayList<String> keys;
    ArrayList<CategoryDetails> details;
    ArrayList<Course> courses;
    /**
     * The item width and height are the only fields with setters, so code can adjust them after
     * the object is filled.
     */
    int itemWidth;
    int itemHeight;
    CategoryType type;

    public long getId() {
        return id;
    }

    public String getNameUni() {
        return nameUni;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public ArrayList<Course> getCourses() {
        return courses;
    }

    public ArrayList<CategoryDetails> getDetails() {
        return details;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
}
