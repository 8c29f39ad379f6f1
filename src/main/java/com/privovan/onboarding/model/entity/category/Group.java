/*
 * Top level of the category tree carried in GroupAPIData. Each Group holds its own id, Unicode
 * name field, type and subtitle text, plus child Category objects in subCtgs.
 */
package com.privovan.onboarding.model.entity.category;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {
    long id;
    String name;
    String nameUni;
    String language;
    CategoryType type;
    String subTxt;
    ArrayList<String> keys;
    /**
     * Unlike Category, a Group has setters for every readable field, so code can build or change
     * groups after they are received. Its name and language fields have no accessors at all.
     */
    ArrayList<Category> subCtgs;

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNameUni() {
        return nameUni;
    }

    public void setNameUni(String nameUni) {
        this.nameUni = nameUni;
    }

    public CategoryType getType() {
        return type;
    }

    public void setType(CategoryType type) {
        this.type = type;
    }

    public ArrayList<Category> getSubCtgs() {
        return subCtgs;
    }

    public void setSubCtgs(ArrayList<Category> subCtgs) {
        this.subCtgs = subCtgs;
    }

    public String getSubTxt() {
        return subTxt;
    }

    public void setSubTxt(String subTxt) {
        this.subTxt = subTxt;
    }
}
