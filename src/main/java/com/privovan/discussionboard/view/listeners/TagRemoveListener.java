/*
 * Receives a tag to remove; DiscussFilterTagHolderView toggles it in TagManager.
 */
package com.privovan.discussionboard.view.listeners;

import com.privovan.discussionboard.model.entity.server.DiscussTag;

public interface TagRemoveListener {
    public void onTagRemoved(DiscussTag tag);
}
