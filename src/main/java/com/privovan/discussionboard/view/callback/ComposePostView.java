package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.Status;

/**
 * Callback for composing a post: the created post or a failure Status.
 */
public interface ComposePostView {

    void onPostComposed(DiscussPost post);

    void onError(Status status);

    void showProgress(boolean isShow);
}
