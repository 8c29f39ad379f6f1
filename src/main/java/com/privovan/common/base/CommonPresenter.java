package com.privovan.common.base;

import com.privovan.common.model.service.RateUsRequest;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.view.helper.UniqueIdHelper;

/**
 * Presenter class for common modules.
 */
public class CommonPresenter extends BasePresenter {

    private RateUsRequest model;

    public CommonPresenter() {
        model = new RateUsRequest();
    }

    /**
     * Passes a fresh unique id to the rate-us request model.
     */
    public void pingRateUs() {
        model.execute(UniqueIdHelper.getInstance().generateUniqueId());
    }
}
