/*
 * Operations a screen supplies so a download button can read an asset's saved state by id and
 * start, delete or cancel its offline copy.
 */
package com.privovan.news.helper.offline;

import com.privovan.news.model.entities.BaseSavedAsset;
import com.privovan.news.model.entities.NewsArticleState;

public interface DownloadActions {
    NewsArticleState getDownloadState(String identifier);

    void startDownload(BaseSavedAsset asset);

    void deleteAsset(Object asset);

    void cancelDownload(Object asset);
}
