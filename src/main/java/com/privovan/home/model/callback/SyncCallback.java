/*
 * Course sync callback: completion is signalled by course id, and results arrive through
 * SyncResponse as a success course id or an error Status.
 */
package com.privovan.home.model.callback;

import com.ralnofen.common.model.entity.model.Status;

public interface SyncCallback {

    interface SyncResponse {
        void onSuccess(String courseId);

        void onError(Status status);
    }

    public void onComplete(String courseId);


}
