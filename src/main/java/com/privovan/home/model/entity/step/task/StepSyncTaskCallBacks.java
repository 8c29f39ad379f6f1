/*
 * Declares how a step sync task receives a network patch or an error status and records its
 * progress; StepSyncTask implements it and passes itself along.
 */
package com.privovan.home.model.entity.step.task;

import com.privovan.home.model.entity.patch.PatchSyncStateUpdater;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.privovan.home.model.entity.step.patch.StepDataPatch;
import com.ralnofen.common.model.entity.model.Status;

public interface StepSyncTaskCallBacks extends PatchSyncStateUpdater {

    void onNetworkSuccessOperation(StepDataPatch patch);
    void onNetworkErrorOperation(Status status);
    void updateIntermediateSuccess(PatchSyncTaskState syncTaskState);
}
