package com.privovan.news.view.callbacks;

import com.privovan.news.model.entities.NewsFilters;

/**
 * Call back for receiving news filters.
 */
public interface FiltersCallback {

    /**
     * Receiver of applied filters
     *
     * @param appliedFilters applied news filters
     */
    void applyFilters(NewsFilters appliedFilters);

}
