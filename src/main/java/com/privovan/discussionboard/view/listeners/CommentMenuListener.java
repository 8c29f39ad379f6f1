package com.privovan.discussionboard.view.listeners;

import android.content.Context;

import com.privovan.discussionboard.model.entity.server.DiscussComment;

/**
 * Shows a menu for the selected comment at the given view group position.
 */
public interface CommentMenuListener {
    public void showCommentMenu(Context context, DiscussComment selectedItem, int viewGroupPosition);
}
