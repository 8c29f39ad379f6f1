/*
 * Listener contracts for downloads: progress updates and cancellation by product id. A nested pair
 * handles start and finish, and the finish callback also receives the downloaded file path.
 */
package com.ralnofen.download.model.callback;

import com.ralnofen.download.model.entity.Downloadable;

/**
 * Download State Listener interface
 *
 */

public interface DownloadEventCallback {

    /**
     * Callback for Download Event Changes
     */
    void onDownloadUpdate(Downloadable product, String startStr);

    void onDownloadCancelled(String productId);

    interface DownloadStateCallback {
        void onDownloadStart(Downloadable product);

        void onDownloadFinished(Downloadable product, String downloadFilePath);
    }
}
