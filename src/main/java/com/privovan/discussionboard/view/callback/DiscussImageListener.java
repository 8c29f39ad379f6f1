/*
 * Receives lists of DiscussPost with a next-page string, either as a first load or as an appended
 * page, and a Status when loading fails.
 */
package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.ralnofen.common.model.entity.model.Status;

import java.util.ArrayList;

public interface DiscussImageListener {

    void onPostsLoaded(ArrayList<DiscussPost> posts, String nextPage);

    void onPostsAppended(ArrayList<DiscussPost> posts, String nextPage);

    void onError(Status status);
}
