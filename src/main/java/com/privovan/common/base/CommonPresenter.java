package com.privovan.common.base;

import com.privovan.common.model.service.RateUsRequest;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.view.fragment.ViewStateManager;

/**
 * Presenter class for common modules.
 */
public class CommonPresenter extends BasePresenter {

    private RateUsRequest model;

    public CommonPresenter() {
        model = new RateUsRequest();
    }

    /**
     * Passes the current view state from ViewStateManager to the rate-us request model.
     */
    public void refresh() {
        model.update(ViewStateManager.getInstance().getCurrentState());
    }
}
