package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.Status;

/**
 * Callback for loading one post in full: the post or a failure Status.
 */
public interface DiscussDetailView {

    void onPostLoaded(DiscussPost post);

    void onError(Status status);

    void showProgress(boolean isShow);
}
