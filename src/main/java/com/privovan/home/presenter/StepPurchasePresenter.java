package com.privovan.home.presenter;

import com.privovan.home.helper.shopping.ShoppingUrls;
import com.privovan.home.model.callback.SyncCallback;
import com.privovan.home.model.internal.request.PurchaseStepRequest;
import com.privovan.home.view.callback2.PagingListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;

/**
 * Requests the purchase content for one step and passes it to a PagingListener. setCanLoadMore
 * serves as the loading flag. purchase sets it to true before the request, and both result paths
 * and hideLoading set it back to false. A successful response has font styling injected by
 * ShoppingUrls before the view receives it as a message.
 */
public class StepPurchasePresenter extends BasePresenter implements SyncCallback.SyncResponse {

    private final String stepId;
    private final PagingListener view;
    private SyncCallback model;

    public StepPurchasePresenter(PagingListener listener, int uniqueId, String stepId) {
        this.stepId = stepId;
        this.view = listener;
        model = new PurchaseStepRequest(this, uniqueId);
    }

    private void requestPurchase(String stepId) {
        model.onComplete(stepId);
    }

    public void purchase() {
        view.setCanLoadMore(true);
        requestPurchase(stepId);
    }

    public void hideLoading() {
        view.setCanLoadMore(false);
    }

    @Override
    public void onSuccess(String string) {
        // The raw response is styled before display; the view never sees the unmodified string.
        String data = ShoppingUrls.injectFontStyle(string);
        view.onMessage(data);
        view.setCanLoadMore(false);
    }

    @Override
    public void onError(Status status) {
        view.setCanLoadMore(false);
        view.onError(status);
    }
}
