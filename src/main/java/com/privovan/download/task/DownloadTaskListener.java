package com.privovan.download.task;

import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.FileDownloadErrorState;

/**
 * DownloadTask implements this and passes itself to the auth, license and enqueue steps as their
 * callback.
 */
public interface DownloadTaskListener {

    /**
     * Call this when downloadableUnit download progress is updated
     *
     * @param state Download progress update
     */
    void updateState(final DownloadState state);

    /**
     * Call this if the downloadableUnit download fails
     */
    void onFailure(final FileDownloadErrorState error);

    /**
     * Call this when state of downloadableUnit download progress is progressed
     *
     * @param taskState State of the DownloadTask
     */
    void onStateChanged(final FileDownloadTaskState taskState);

    /**
     * Call this when the download is progressed successfully
     */
    void onSuccess();
}
