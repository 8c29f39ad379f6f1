/*
 * Callbacks for fetching a single post: the fetched DiscussPost, a Status when fetching fails, and
 * progress shown or hidden.
 */
package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.Status;

public interface DiscussDetailView {

    void onPostFetched(DiscussPost post);

    void onPostFetchFailed(Status status);

    void showFetchProgress(boolean isShow);
}
