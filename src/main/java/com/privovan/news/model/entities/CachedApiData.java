/*
 * Lets a parsed API response record whether it came from the disk cache or the network.
 */
package com.privovan.news.model.entities;

import com.ralnofen.common.model.entity.cachedapi.CachedApiResponseSource;

public interface CachedApiData {

    CachedApiResponseSource getCachedApiResponseSource();

    void setCachedApiResponseSource(CachedApiResponseSource cachedApiResponseSource);
}
