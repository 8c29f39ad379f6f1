/*
 * Callback receiving a parsed result whose type records its response source.
 */
package com.privovan.news.model.callback;

import com.privovan.news.model.entities.CachedApiData;

public interface ApiResultListener<T extends CachedApiData> {
    void onResult(T result);
}
