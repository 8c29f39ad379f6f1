/*
 * Callbacks for a delete request: success, failure with a Status, and progress visibility.
 */
package com.privovan.discussionboard.view.callback;

import com.ralnofen.common.model.entity.model.Status;

public interface DiscussDeleteCallback {

    void onDeleteSuccess();

    void onDeleteError(Status status);

    void showProgress(boolean isShow);
}
