/*
 * Sends the assist payload for onboarding and mirrors the request's progress on the view.
 * submitAssist turns the submitting state on and hands the payload to a save task, whose callbacks
 * turn it off again and report either completion or a failure status. Every view call carries the
 * ASSIST submit type, so one listener can serve several onboarding steps.
 */
package com.privovan.onboarding.presenter;

import com.privovan.onboarding.model.service.AssistCallback;
import com.privovan.onboarding.model.entity.OnBoardSubmitType;
import com.privovan.onboarding.model.entity.assist.AssistPayLoad;
import com.privovan.onboarding.model.internal.presenter.AssistSaveTask;
import com.privovan.onboarding.view.listener.OnBoardSubmitListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;

/**
 * @file : AssistPresenter.java
 * @brief: Presenter to notify model and the submit response.
 *
 **/
public class AssistPresenter extends BasePresenter implements AssistCallback.AssistListener{

    private OnBoardSubmitListener view;
    private AssistCallback model;
    private AssistPayLoad payload;

    public AssistPresenter(OnBoardSubmitListener view, int itemId, AssistPayLoad payload) {
        this.view = view;
        this.payload = payload;
        model = new AssistSaveTask(this, itemId);
    }

    public void submitAssist() {
        view.onSubmitResult(true, OnBoardSubmitType.ASSIST);
        model.submitAssist(payload);
    }

    public void hideSubmitting() {
        view.onSubmitResult(false, OnBoardSubmitType.ASSIST);
    }

    @Override
    public void notifyDone() {
        // The view is told the submit finished before the submitting state is cleared.
        view.onSubmit(OnBoardSubmitType.ASSIST);
        view.onSubmitResult(false, OnBoardSubmitType.ASSIST);
    }

    @Override
    public void onFailure(Status status) {
        view.onSubmitResult(false, OnBoardSubmitType.ASSIST);
        view.onSubmitStatus(status, OnBoardSubmitType.ASSIST);
    }
}
