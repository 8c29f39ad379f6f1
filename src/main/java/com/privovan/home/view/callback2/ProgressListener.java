/*
 * Callback that toggles a progress indicator and an empty state, and reports error status.
 */
package com.privovan.home.view.callback2;

import com.ralnofen.common.model.entity.model.Status;

public interface ProgressListener {

    void setProgress(boolean shouldShow);
    void onError(Status status);
    void setEmptyState(boolean shouldShow);
}
