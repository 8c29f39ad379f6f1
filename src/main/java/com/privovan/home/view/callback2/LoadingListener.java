/*
 * Callback that drives a loading indicator and a retry control, and reports status errors.
 */
package com.privovan.home.view.callback2;

import com.ralnofen.common.model.entity.model.Status;

public interface LoadingListener {

    void setLoading(boolean isLoading);
    void onStatusError(Status status);
    void setRetryVisible(boolean isRetryVisible);
}
