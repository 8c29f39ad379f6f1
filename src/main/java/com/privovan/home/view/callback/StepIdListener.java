package com.privovan.home.view.callback;

/**
 * AddMoreUnitsFragment casts its host activity to this type and reports locked-step taps through
 * it.
 */
public interface StepIdListener {

    /**
     * Called with the id of a locked step
     * @param stepId
     */
    void onStepIdSelected(String stepId);
}
