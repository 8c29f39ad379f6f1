/*
 * Contract for submitting a comment, with a listener that receives the created comment or an error
 * status.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.ralnofen.common.model.entity.model.Status;

public interface CommentActions {
    void submit();

    interface CommentListener{
        void onSuccess(DiscussComment comment);
        void onError(Status status);
    }
}
