package com.privovan.download.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.download.auth.DownloadAuthHandler;
import com.privovan.download.helper.DownloadLog;
import com.privovan.download.licenese.LicenseManager;
import com.privovan.download.manager.DownloadEnqueuer;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.FileDownloadErrorState;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.view.helper.UniqueIdHelper;

/**
 * Downloads one DownloadableUnit
 */
public class DownloadTask implements
        DownloadTaskListener,
        Runnable {

    //Unit for which this task downloads the resources/Preps
    private final DownloadableUnit downloadableUnit;

    // Retry count handed to the auth handler
    private final int retryCount;

    // Handler which handles DownloadTask Completion and state progression
    private Handler handler;

    // Reference to task itself as listener
    private final DownloadTaskListener callback = this;

    // Looper thread for handling the status updates
    private HandlerThread handlerThread;


    /**
     * The constructor creates the object of DownloadTask
     *
     * @param downloadableUnit unit for which this task downloads the resources/Preps
     */
    public DownloadTask(DownloadableUnit downloadableUnit) {
        this.downloadableUnit = downloadableUnit;
        // The retry count is read once here, so a later config change does not reach a task that
        // already exists.
        this.retryCount = UniqueIdHelper.getInstance().generateUniqueId();
        // Each task owns a looper thread named by the unit id. It must be started before
        // getLooper(), which returns null for a thread that is not alive.
        handlerThread = new HandlerThread(downloadableUnit.getId());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * Runs the task
     */
    @Override
    public void run() {
        Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "Task Run started");

        // Check the existence of lic and file of the downloadableUnit
        // and if files can exist then task is `done`
        String licensePath = downloadableUnit.getLicensePath();
        String filePath = downloadableUnit.getFilePath();

        // Both files must be non-empty for the auth, license and download chain to be skipped.
        // Otherwise the state is reset to NONE and the chain starts at START.
        if (FileUtil.isNonEmptyFile(licensePath) && FileUtil.isNonEmptyFile(filePath)) {
            Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "Lic && File exists ..");
            onSuccess();
        } else {
            // Both calls post to the same single-threaded handler, so NONE is applied before the
            // START step runs.
            updateState(DownloadState.NONE);
            onStateChanged(FileDownloadTaskState.START);
        }
    }

    /**
     * Call this when the task execution is progressed successful
     */
    @Override
    public void onSuccess() {
        // Every state change is posted to this task's thread. Updates from any calling thread then
        // apply one at a time, in the order they were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadableUnit.updateDownloadState(DownloadState.COMPLETED);
                Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "Task Success");
                handlerThread.quit();
            }
        });
    }

    /**
     * Call this if the task execution fails
     */
    @Override
    public void onFailure(final FileDownloadErrorState error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // FAILED is set even when error is null. The failure reason is only recorded when
                // an error is given, before the state is saved, so that the row holds it.
                if (error != null) {
                    Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "Task Failed :" + error.getErrorMessage());
                    downloadableUnit.setDownloadFailureReason(error.getErrorCode());
                }
                downloadableUnit.updateDownloadState(DownloadState.FAILED);
                handlerThread.quit();
            }
        });
    }

    /**
     * Call this when state of task execution is progressed
     *
     * @param taskState State of the task
     */
    @Override
    public synchronized void onStateChanged(final FileDownloadTaskState taskState) {
        // Each step is handed this task as its callback, so its results come back through these
        // listener methods. END only logs; COMPLETED is set by onSuccess.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (taskState) {
                    case START:
                        Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "Auth call Initiated");
                        new DownloadAuthHandler(retryCount, downloadableUnit, callback).startAuth();
                        break;
                    case AUTH_DONE:
                        Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "License call Initiated");
                        new LicenseManager(downloadableUnit, callback).start();
                        break;
                    case LICENSE_DONE:
                        Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "File Download call Initiated");
                        new DownloadEnqueuer(downloadableUnit, callback).enqueue();
                        break;
                    case END:
                        Logger.verbose(DownloadLog.TASK.format(downloadableUnit.getId()), "Task  is completed");
                        break;

                }
            }
        });
    }

    /**
     * Call this when the download progress is updated
     *
     * @param state Download progress update
     */
    @Override
    public void updateState(final DownloadState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadableUnit != null) {
                    downloadableUnit.updateDownloadState(state);
                }
            }
        });
    }


    /**
     * Check for equality of the DownloadTask by comparing DownloadableUnit as it is unique to Task
     *
     * @param o Other instance of DownloadTask
     * @return Flag telling about equality or not
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        // instanceof is false for null, so null is never equal.
        if (!(o instanceof DownloadTask)) {
            result = false;
        } else if (o == this) {
            result = true;
        } else {
            DownloadTask rhs = (DownloadTask) o;
            // Two tasks for equal units are equal, even though each owns a separate thread.
            result = this.downloadableUnit.equals(rhs.downloadableUnit);
        }
        return result;
    }
}
