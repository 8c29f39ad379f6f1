package com.privovan.home.presenter;

import com.privovan.home.helper.steps.StepDownloader;
import com.privovan.home.model.entity.patch.SyncDataEvent;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.patch.SyncDataType;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.model.manager.SyncProgressManager;
import com.privovan.home.view.callback.StepStateListener;
import com.privovan.home.view.callback2.ProgressListener;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.squareup.otto.Subscribe;

/**
 * Drives the progress indicator of a step screen while its units sync. start shows progress,
 * registers on the local bus and as StepUnitManager's view listener, then switches the manager to
 * this step, and stop reverses these. Database callbacks in onStepStateChanged start step updates
 * through StepDownloader, and SyncDataEvents for this step refresh the view. A sync-attempt
 * counter clears the step's in-memory units and sync records on the third attempt, unless a
 * refresh that found units has reset it.
 */
public class StepSyncPresenter extends BasePresenter implements StepStateListener {

    private final String stepId;
    private final String logTag = StepSyncPresenter.class.getSimpleName();
    private final ProgressListener view;
    /**
     * Counts onSyncAttempt calls. It is reset to 0 when a refresh finds units and when it reaches
     * 3.
     */
    private int syncCount;

    public StepSyncPresenter(String stepId, ProgressListener view) {
        this.stepId = stepId;
        this.view = view;
    }

    /**
     * The listener and bus are registered before switchStep, so any callbacks the switch causes
     * reach this presenter.
     */
    public void start() {
        view.setProgress(true);
        BusProvider.getLocalBus().register(this);
        StepUnitManager.getInstance().setViewListener(this);
        StepUnitManager.getInstance().switchStep(stepId);
    }

    /**
     * Must follow start, because Otto's unregister throws IllegalArgumentException for an object
     * that is not registered.
     */
    public void stop() {
        view.setProgress(false);
        BusProvider.getLocalBus().unregister(this);
        StepUnitManager.getInstance().clearViewListener();
    }


    /**
     * With no units, NO_CONTENT_ERROR goes to onError and the counter is kept. Otherwise the
     * counter resets and emptyState goes to setEmptyState.
     */
    private void refreshView(boolean emptyState) {
        view.setProgress(false);
        if (StepUnitManager.getInstance().getClientUnitData().isEmpty()) {
            Status status = new Status();
            status.setCodeType(StatusError.NO_CONTENT_ERROR);
            view.onError(status);
        } else {
            syncCount = 0;
            view.setEmptyState(emptyState);
        }
    }

    @Subscribe
    public void onMemoryUpdateFromServer(SyncDataEvent syncData) {
        // Handles only STEP events for this step id, matched ignoring case.
        if (syncData.getType() == SyncDataType.STEP && syncData.getPatchId().equalsIgnoreCase(stepId)) {
            Logger.debug(logTag, "Sync mode : " + syncData.getMode() + " id : " + stepId);
            // NET_UI refreshes with emptyState true, NET_BG_UI refreshes with false, and NET_BG
            // leaves the view untouched.
            switch (syncData.getMode()) {
                case NET_UI:
                    refreshView(true);
                    break;
                case NET_BG_UI:
                    refreshView(false);
                    break;
                case NET_BG:
                    Logger.debug(logTag, "Back-ground client state changes  No UI update required");
                    break;
            }
        } else {
            Logger.debug(logTag, "This is not relevant update .Sit Quiet");
        }
    }

    @Override
    public void onStepStateChanged(String id, boolean back_ground) {
        if (!id.equalsIgnoreCase(this.stepId)) {
            Logger.debug(logTag, "Not proper data");
        } else {
            // A background callback refreshes the view first, then starts a NET_BG_UI update. A
            // foreground callback starts a NET_UI update without refreshing.
            if (back_ground) {
                refreshView(true);
                StepDownloader.updateStepData(stepId, SyncDataMode.NET_BG_UI, false);
            } else {
                StepDownloader.updateStepData(stepId, SyncDataMode.NET_UI, false);
            }
        }
    }

    /**
     * Example: calls 1 and 2 only count. Call 3 resets the count to 0 and clears the step data.
     */
    public void onSyncAttempt() {
        syncCount++;
        if (syncCount == 3) {
            syncCount = 0;
            clearStepData();
        }
    }

    /**
     * Clears only this step's unit progress, unit info, sync progress and patch sync record.
     */
    private void clearStepData() {
        // Delete all units from memory
        StepUnitManager.getInstance().deleteAllUnitProgressInStep(stepId);
        StepUnitManager.getInstance().deleteAllUnitInfoInStep(stepId);

        // Delete sync-progress from memory
        SyncProgressManager.getInstance().deleteSyncProgress(stepId);
        PatchSyncManager.getInstance().deletePatchSyncData(stepId);
    }
}
