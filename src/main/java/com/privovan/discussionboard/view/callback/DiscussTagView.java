/*
 * Callbacks for loading DiscussMetaData: the result on success, a Status on failure, and changes
 * in loading state.
 */
package com.privovan.discussionboard.view.callback;

import com.privovan.discussionboard.model.entity.server.DiscussMetaData;
import com.ralnofen.common.model.entity.model.Status;

public interface DiscussTagView {

    void onSuccess(DiscussMetaData metaData);

    void onError(Status status);

    void onLoadingChanged(boolean isShow);
}
