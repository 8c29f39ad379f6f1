/*
 * Fetches discussion metadata with a MetaDataLoader built on the application context and reports
 * it to a DiscussTagView. The loading flag is switched on before the fetch and off in every
 * callback branch, always before the data or the error reaches the view. A null metadata result is
 * reported as NO_CONTENT_ERROR, just like a failure.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.discussionboard.model.entity.server.DiscussMetaData;
import com.privovan.discussionboard.model.repository.MetaDataActions;
import com.privovan.discussionboard.model.repository.MetaDataLoader;
import com.privovan.discussionboard.view.callback.DiscussTagView;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;

public class DiscussTagPresenter extends BasePresenter implements MetaDataActions.MetaDataListener {

    private static String TAG = DiscussTagPresenter.class.getSimpleName();

    private MetaDataActions model;
    private DiscussTagView view;

    public DiscussTagPresenter(DiscussTagView view) {
        this.view = view;
        // The loader gets the application context from CommonUtils rather than a context taken
        // from the view.
        this.model = new MetaDataLoader(CommonUtils.getApplication(), this);
    }

    /**
     * Loading is shown before the fetch starts. onSuccess and onError turn it off again.
     */
    public void load() {
        view.onLoadingChanged(true);
        model.fetch();
    }

    @Override
    public void onSuccess(DiscussMetaData meta) {
        // A null result counts as a missing-content error, so the view gets onError rather than
        // onSuccess with null.
        if (meta == null) {
            Status error = new Status("", "", StatusError.NO_CONTENT_ERROR);
            view.onLoadingChanged(false);
            view.onError(error);
        } else {
            view.onLoadingChanged(false);
            view.onSuccess(meta);
        }
    }

    @Override
    public void onError(Status error) {
        Logger.debug(TAG, "Discuss Tag API Error!");
        view.onLoadingChanged(false);
        view.onError(error);
    }
}
