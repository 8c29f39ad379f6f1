package com.privovan.onboarding.view.listener;

import com.ralnofen.common.model.entity.model.Status;

/**
 * Interface to report generic status data
 */
public interface OnBoardStatusListener {
    /**
     * Status carries the state; onMessage reports plain text separately.
     */
    void onStatus(Status status);
    void onMessage(String message);
    void onLoadingChanged(boolean loading);
}
