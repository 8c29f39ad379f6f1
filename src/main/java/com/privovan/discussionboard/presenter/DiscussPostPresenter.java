/*
 * Loads one discussion post by id through a PostDetailLoader and reports it to a
 * DiscussDetailView. load shows fetch progress and starts the fetch. The loader calls back
 * onSuccess or onError on this presenter, and both paths hide progress before they notify the
 * view. A null post is passed on as a NO_CONTENT_ERROR failure. cancel hides progress and cancels
 * the network requests that carry this presenter's tag.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.repository.PostDetailLoader;
import com.privovan.discussionboard.model.repository.PostFetchActions;
import com.privovan.discussionboard.view.callback.DiscussDetailView;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.sdk.network.NetworkSdk;

public class DiscussPostPresenter extends BasePresenter implements PostFetchActions.PostFetchListener {

    private static String TAG = DiscussPostPresenter.class.getSimpleName();

    private DiscussDetailView view;
    private PostFetchActions model;

    public DiscussPostPresenter(DiscussDetailView view, String postId) {
        this.view = view;
        // The request code is generated once, when the presenter is built.
        this.model = new PostDetailLoader(this, UniqueIdHelper.getInstance().generateUniqueId(), postId);
    }

    public void load() {
        view.showFetchProgress(true);
        model.fetch();
    }

    public void cancel() {
        view.showFetchProgress(false);
        // Cancellation goes by this presenter's getTag() value, so it covers every request filed
        // under that tag, not only the one the loader made.
        NetworkSdk.cancelAll(getTag());
    }

    @Override
    public void onSuccess(DiscussPost post) {
        Logger.debug(TAG, "Discuss Post success");

        if (post == null) {
            Logger.debug(TAG,"Discuss Post is NULL!");
            // Sending a null post through onError lets the failure path hide progress and report
            // it to the view, so nothing is duplicated here.
            onError(new Status("","",StatusError.NO_CONTENT_ERROR));
        } else {
            view.showFetchProgress(false);
            view.onPostFetched(post);
        }
    }

    @Override
    public void onError(Status error) {
        Logger.debug(TAG, "Discuss Post API Error!");
        view.showFetchProgress(false);
        view.onPostFetchFailed(error);
    }
}
