/*
 * Deletes one piece of content by id through a ContentDeleter, which gets this presenter as
 * listener, a fresh request code, and the disable flag unchanged. load shows progress and starts
 * the delete. Success and failure both hide progress before they notify the DiscussDeleteCallback.
 * cancel hides progress and cancels requests under this presenter's tag.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.discussionboard.model.repository.ContentDeleteActions;
import com.privovan.discussionboard.model.repository.ContentDeleter;
import com.privovan.discussionboard.view.callback.DiscussDeleteCallback;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.NetworkSdk;

public class PostActionPresenter extends BasePresenter implements ContentDeleteActions.DeleteListener {

    private final DiscussDeleteCallback view;
    private final ContentDeleteActions fetcher;

    public PostActionPresenter(String id, boolean disable, DiscussDeleteCallback view) {
        this.view = view;
        // The request code is generated once here, so every call to load reuses it.
        fetcher = new ContentDeleter(id, disable, this,
                UniqueIdHelper.getInstance().generateUniqueId());
    }

    @Override
    public void onSuccess() {
        view.showProgress(false);
        view.onDeleteSuccess();
    }

    @Override
    public void onError(Status error) {
        view.showProgress(false);
        view.onDeleteError(error);
    }

    public void load() {
        view.showProgress(true);
        fetcher.delete();
    }

    public void cancel() {
        view.showProgress(false);
        NetworkSdk.cancelAll(getTag());
    }
}
