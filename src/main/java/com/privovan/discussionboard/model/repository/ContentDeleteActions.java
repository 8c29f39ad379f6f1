/*
 * Contract for removing a content item, with a listener told of success or an error status.
 */
package com.privovan.discussionboard.model.repository;

import com.ralnofen.common.model.entity.model.Status;

public interface ContentDeleteActions {

    void delete();

    interface DeleteListener {
        void onSuccess();

        void onError(Status status);
    }
}
