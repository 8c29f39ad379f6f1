package com.privovan.news.model.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model class for the NewsGroup API data; its rows are {@link NewsGroups} objects.
 */
public class NewsGroupAPIData implements Serializable {

    /**
     * Null when the data carried no rows.
     */
    ArrayList<NewsGroups> rows;

    String version;


    public ArrayList<NewsGroups> getRows() {
        return rows;
    }


    public String getVersion() {
        return version;
    }

}
