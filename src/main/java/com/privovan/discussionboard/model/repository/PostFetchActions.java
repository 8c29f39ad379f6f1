/*
 * Contract for loading a single post, with a listener that receives the post or an error status.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.Status;

public interface PostFetchActions {
    void fetch();

    interface PostFetchListener {
        void onSuccess(DiscussPost post);

        void onError(Status status);
    }
}
