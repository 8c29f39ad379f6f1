/*
 * Receives a tag to add; DiscussComposeTagView implements it with a three-tag cap.
 */
package com.privovan.discussionboard.view.listeners;

import com.privovan.discussionboard.model.entity.server.DiscussTag;

public interface TagAddListener {
    public void onTagAdded(DiscussTag tag);
}
