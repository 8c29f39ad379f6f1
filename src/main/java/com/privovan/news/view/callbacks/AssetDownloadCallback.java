package com.privovan.news.view.callbacks;

import com.privovan.news.view.customview.DownloadArticleButton;

/**
 * Callback between a {@link DownloadArticleButton} and the owner of the asset it downloads.
 */
public interface AssetDownloadCallback {

    /**
     * Notification listener for news item download. To be called by {@link
     * DownloadArticleButton} after on click download button
     *
     * @see DownloadArticleButton
     */
    void onDownloadClicked(DownloadArticleButton downloadButton, int position);

    /**
     * News instance to be processed to download asset
     */
    Object getAsset(int position);

}
