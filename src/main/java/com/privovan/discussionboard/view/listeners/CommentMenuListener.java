package com.privovan.discussionboard.view.listeners;

import android.content.Context;

import com.privovan.discussionboard.model.entity.server.DiscussComment;

/**
 * Binds a comment into the holder at the given adapter position.
 */
public interface CommentMenuListener {
    public void bindComment(Context context, DiscussComment comment, int position);
}
