/*
 * Callbacks a comment-posting view receives: the added comment on success, a Status on failure,
 * and loading shown or hidden.
 */
package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.ralnofen.common.model.entity.model.Status;

public interface AddCommentView {

    void onCommentSuccess(DiscussComment comment);

    void setLoading(boolean isShow);

    void onCommentError(Status status);
}
