package com.privovan.home.view.callback;

/**
 * Step Items can change locked/state for particular step
 */
public interface StepStateListener {

    /**
     * State Of Particular step is switched
     * @param stepId
     * @param visible
     */
    void onStepStateChanged(String stepId, boolean visible);
}
