/*
 * Callbacks for composing a post: the created DiscussPost, a Status when adding fails, and
 * progress shown or hidden.
 */
package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.Status;

public interface ComposePostView {

    void onPostAdded(DiscussPost post);

    void onPostAddFailed(Status status);

    void showPostProgress(boolean isShow);
}
