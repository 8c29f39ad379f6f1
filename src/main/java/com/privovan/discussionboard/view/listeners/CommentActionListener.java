/*
 * Callback reporting a DiscussActionType action on a comment, together with that comment's
 * position.
 */
package com.privovan.discussionboard.view.listeners;

import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.server.DiscussComment;

public interface CommentActionListener {
    public void onCommentAction(DiscussActionType actionType, DiscussComment comment, int commentPosition);
}
