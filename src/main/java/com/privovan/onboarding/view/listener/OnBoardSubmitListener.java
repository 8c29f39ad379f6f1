package com.privovan.onboarding.view.listener;

import com.privovan.onboarding.model.entity.OnBoardSubmitType;
import com.ralnofen.common.model.entity.model.Status;

/**
 * Interface to report submit action and its result and status
 */
public interface OnBoardSubmitListener {
    void onSubmit(OnBoardSubmitType type);
    /**
     * Every callback carries the submit type, so one listener can serve several submits.
     */
    void onSubmitStatus(Status status, OnBoardSubmitType type);
    void onSubmitResult(boolean result, OnBoardSubmitType type);
}
