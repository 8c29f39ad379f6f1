package com.privovan.home.presenter;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.home.model.entity.step.MoreUnitItem;
import com.privovan.home.model.internal.request.MoreUnitPageService;
import com.privovan.home.view.callback2.MoreUnitListener;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sdk.network.NetworkSdk;

import java.io.Serializable;

/**
 * Supplies an EPListView with a paging service and routes each loaded page to a MoreUnitListener.
 * The list view calls back through the PagePresenter methods with untyped page data, which is cast
 * to a unit page and handed to handleFirstPage or handleNextPage. Cached-page lookups return null.
 * The service is built with this presenter's tag, and cancelRequests passes that same tag to
 * NetworkSdk.
 */
public class CourseMoreUnitPresenter extends BasePresenter implements EPListView.PagePresenter, Serializable {

    private final EPListView.PageService moreUnitModel;
    private final MoreUnitListener moreUnitView;

    @Override
    public Object fetchCachedPage(String id) {
        return readCachedPage(id);
    }

    @Override
    public void onFirstPageLoaded(Object data, int totalCount) {
        // The cast is unchecked, so data that is not a MultiValueResponse fails here with a
        // ClassCastException.
        handleFirstPage((MultiValueResponse<MoreUnitItem>) data, totalCount);
    }

    @Override
    public void onNextPageLoaded(Object data, int totalCount) {
        handleNextPage((MultiValueResponse<MoreUnitItem>) data, totalCount);
    }

    public CourseMoreUnitPresenter(MoreUnitListener moreUnitView) {
        this.moreUnitView = moreUnitView;
        // The service shares this presenter's tag, which lets cancelRequests cancel by the same
        // tag.
        moreUnitModel = new MoreUnitPageService(this.getTag());
    }

    /**
     * Loading starts when the adapter sets its first page key, so there is nothing to start here.
     */
    public void start() {

    }

    /**
     * Nothing is held between start and stop, so there is nothing to release; pending calls are
     * cancelled only through cancelRequests.
     */
    public void stop() {

    }

    public void cancelRequests() {
        NetworkSdk.cancelRequests(this.getTag());
    }

    @Override
    public EPListView.PageService getPageService() {
        return moreUnitModel;
    }


    public void handleFirstPage(MultiValueResponse<MoreUnitItem> moreUnits, int totalCount) {
        // A null response, a null item list and an empty list are all treated as no content. An
        // empty first page therefore shows an error rather than an empty list. totalCount is not
        // consulted.
        if (moreUnits == null || moreUnits.getItems() == null || moreUnits.getItems().isEmpty()) {
            Status message = new Status("", "", StatusError.NO_CONTENT_ERROR);
            moreUnitView.onError(message);
            return;
        }
        moreUnitView.onMoreUnitsLoaded(moreUnits);
    }

    /**
     * Later pages skip the empty check, so a null or empty page reaches the view unchanged.
     */
    public void handleNextPage(MultiValueResponse<MoreUnitItem> moreUnits, int totalCount) {
        moreUnitView.onMoreUnitsAppended(moreUnits);
    }

    @Override
    public void onFirstPageError(Status message, int totalCount) {
        moreUnitView.onError(message);
    }

    // No cached pages are kept
    public MultiValueResponse<MoreUnitItem> readCachedPage(String id) {
        return null;
    }
}
