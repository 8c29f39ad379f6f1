package com.privovan.discussionboard.view.listeners;

import android.content.Context;

import com.privovan.discussionboard.model.entity.server.DiscussPost;

/**
 * Binds a post into the holder at the given adapter position.
 */
public interface PostMenuListener {
    public void bindPost(Context context, DiscussPost post, int position);
}
