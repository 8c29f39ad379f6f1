/*
 * Queues background downloads for a list of step units and starts a sync for a single step through
 * the shared SyncPoller.
 */
package com.privovan.home.helper.steps;

import com.privovan.download.DownloadManager2;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.privovan.download.task.FileDownloadTaskType;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.step.StepDataUpdater;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.sync.StepUnitType;
import com.privovan.home.model.manager.PatchSyncManager;
import com.ralnofen.common.helper.common.Logger;

import java.util.List;

/**
 * Starts background downloads for step units and triggers step data syncs.
 */
public class StepDownloader {

    private static final String TAG = StepDownloader.class.getSimpleName();

    public static void downloadUnits(List<StepUnitMem> listOfUnits) {
        // A null or empty list returns at once without touching the download manager.
        if (listOfUnits == null || listOfUnits.isEmpty()) {
            Logger.debug(TAG, "The List is empty nothing to do ..");
            return;
        }

        for (StepUnitMem stepUnit : listOfUnits) {
            // More-item and video entries are skipped; mock and practice units download as TEST,
            // study as STUDY, and any other type falls back to TEST.
            if (stepUnit.getType() == StepUnitType.MORE_ITEM || stepUnit.getType() == StepUnitType.VIDEO) {
                continue;
            }

            DownloadableUnitType unitType;
            switch (stepUnit.getType()) {
                case MOCK:
                case PRACTICE:
                    unitType = DownloadableUnitType.TEST;
                    break;
                case STUDY:
                    unitType = DownloadableUnitType.STUDY;
                    break;
                default:
                    unitType = DownloadableUnitType.TEST;
                    break;
            }

            DownloadManager2.getInstance().startDownload(stepUnit.getId(), unitType, FileDownloadTaskType.BACKGROUND);
        }

    }

    /**
     * When incrementCB is true the step's C version is raised first, then a fresh StepDataUpdater
     * is handed to the poller, which replaces any sync it was tracking.
     */
    public static void updateStepData(String stepId, SyncDataMode mode, boolean incrementCB) {
        if (incrementCB) {
            PatchSyncManager.getInstance().incrementC_Version(stepId);
        }
        StepDataUpdater updater = new StepDataUpdater();
        SyncPoller.getInstance().submitSync(stepId, updater, mode);
    }
}
