/*
 * Callbacks for a DiscussActionType action on a post at a given position, and for a tap on a tag.
 */
package com.privovan.discussionboard.view.listeners;

import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussTag;

public interface PostActionListener {
    public void onPostAction(DiscussActionType actionType, DiscussPost post, int position);

    public void onTagClicked(DiscussTag tag);

}
