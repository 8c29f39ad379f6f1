/*
 * Serializable news group row with an int id, data type, content URL, view order, name, nameUni
 * and type; only id, content URL and nameUni have getters.
 */
package com.privovan.news.model.entities;

import java.io.Serializable;

public class NewsGroups implements Serializable {

    private int id;

    private String dataType, contentUrl;

    private int viewOrder;

    private String name, type, nameUni;

    public NewsGroups() {

    }

    public int getId() {
        return id;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getNameUni() {
        return nameUni;
    }

    @Override
    public String toString() {
        // Quotes every value, including the int id and viewOrder, so a group with id 7 prints
        // id='7'.
        return "NewsGroup{" +
                "id='" + id + '\'' +
                ", dataType='" + dataType + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", viewOrder='" + viewOrder + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", nameUni='" + nameUni + '\'' +
                '}';
    }
}
