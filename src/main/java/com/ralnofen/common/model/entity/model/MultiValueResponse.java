package com.ralnofen.common.model.entity.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a list payload: its rows and the URL of the next page (null on the last page).
 */
public class MultiValueResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> rows;
    private String nextPageUrl;

    public MultiValueResponse() {
    }

    public List<T> getRows() {
        return rows;
    }

    /**
     * Same as getRows.
     */
    public List<T> getItems() {
        return rows;
    }

    /**
     * Same as getRows.
     */
    public List<T> getValues() {
        return rows;
    }

    public void setItems(List<T> items) {
        this.rows = items;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    /**
     * Same as getNextPageUrl.
     */
    public String getNextPageKey() {
        return nextPageUrl;
    }
}
