/*
 * Contract for submitting a new post, with a listener that receives the created post or an error
 * status.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.Status;

public interface PostActions {
    void submit();

    interface PostListener {
        void onSuccess(DiscussPost post);

        void onError(Status status);
    }
}
