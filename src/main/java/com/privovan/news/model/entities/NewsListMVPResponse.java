/*
 * Holds one news list response: story items, filters, and the cache source that the cached API
 * layer sets on it after loading.
 */
package com.privovan.news.model.entities;

import com.ralnofen.common.model.entity.cachedapi.CachedApiResponseSource;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import java.util.List;

public class NewsListMVPResponse extends MultiValueResponse<BaseContentAsset> implements CachedApiData {
    /**
     * Package-private with no setters, so only same-package code or reflection fills these lists,
     * and the getters return them exactly as stored, possibly null.
     */
    List<BaseContentAsset> storyItems;
    List<NewsFilters> filters;
    CachedApiResponseSource cachedApiResponseSource;

    public List<BaseContentAsset> getStoryItems() {
        return storyItems;
    }

    public List<NewsFilters> getFilters() {
        return filters;
    }

    @Override
    public CachedApiResponseSource getCachedApiResponseSource() {
        return cachedApiResponseSource;
    }

    @Override
    public void setCachedApiResponseSource(CachedApiResponseSource cachedApiResponseSource) {
        this.cachedApiResponseSource = cachedApiResponseSource;
    }
}
