package com.privovan.home.model.callback;

import com.privovan.home.model.entity.step.patch.StepDataPatch;
import com.ralnofen.common.model.entity.model.Status;

/**
 * Patches step data for the step given by stepId; results arrive through StepDataPatchResponse.
 */
public interface StepDataPatchCallback {
    interface StepDataPatchResponse {

        void onSuccess(StepDataPatch stepDataPatch);

        void onError(Status status);

    }

    public void patchStepData(final StepDataPatch stepDataPatch, String stepId);
}
