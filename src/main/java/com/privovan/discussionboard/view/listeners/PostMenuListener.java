package com.privovan.discussionboard.view.listeners;

import android.content.Context;

import com.privovan.discussionboard.model.entity.server.DiscussPost;

/**
 * Shows a menu for the selected post at the given view group position.
 */
public interface PostMenuListener {
    public void showPostMenu(Context context, DiscussPost selectedItem, int viewGroupPosition);
}
