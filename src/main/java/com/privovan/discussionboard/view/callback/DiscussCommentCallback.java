/*
 * Callbacks that deliver lists of DiscussContent with a next-page string through appendContents or
 * addContents, plus a Status when loading comments fails.
 */
package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussContent;
import com.ralnofen.common.model.entity.model.Status;

import java.util.ArrayList;

public interface DiscussCommentCallback {

    void appendContents(ArrayList<DiscussContent> items, String nextPage);

    void addContents(ArrayList<DiscussContent> items, String nextPage);

    void onCommentLoadStatusError(Status status);
}
