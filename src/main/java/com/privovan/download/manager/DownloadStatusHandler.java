/*
 * Polls DownloadManager once a second for one unit's download and turns the result into listener
 * calls. Each WHAT_CHECK_DOWNLOAD_STATUS message runs checkDownloadStatus, which queues the next
 * check before querying. Paused, pending and running states refresh the waiting state and keep
 * polling. Success, failure, a missing row or an exception cancel the queued check and end the
 * task. On success the temporary downloading_ file is renamed to <id>.epub.
 */
package com.privovan.download.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.privovan.download.helper.DownloadLog;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.FileDownloadErrorState;
import com.privovan.download.task.DownloadTaskListener;
import com.privovan.download.task.FileDownloadTaskState;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.io.File;

/**
 * Uses the no-argument Handler constructor, so it must be created on a thread that has a Looper,
 * and every poll runs on that thread.
 */
public class DownloadStatusHandler extends Handler {
    /**
     * Message code for a status check, sent first by DownloadEnqueuer and afterwards by this
     * handler itself.
     */
    static final int WHAT_CHECK_DOWNLOAD_STATUS = 121;
    private DownloadManager downloadManager;
    private final String fileName;
    private DownloadableUnit unit;
    private final DownloadTaskListener task;

    public DownloadStatusHandler(DownloadableUnit unit, DownloadTaskListener task) {
        this.unit = unit;
        this.task = task;
        // Final name for a finished download, for example 42.epub for id 42.
        this.fileName = unit.getId()+".epub";
        this.downloadManager = (DownloadManager) CommonUtils.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case WHAT_CHECK_DOWNLOAD_STATUS:
                checkDownloadStatus();
                break;
        }
    }


    private void checkDownloadStatus() {

        long referenceId = unit.getDownloadReferenceId();
        // -1 means no active download. DownloadEnqueuer stores only other ids, and handleFailure
        // resets the id to -1.
        if (referenceId == -1L) {
            handleFailure(FileDownloadErrorState.codeOf(FileDownloadErrorState.ERROR_UNKNOWN));
            return;
        }
        // Poll again in a second until the download ends
        sendEmptyMessageDelayed(WHAT_CHECK_DOWNLOAD_STATUS, 1000);

        // The next check is already queued, so non-terminal states and the default branch keep
        // polling with no further work. completeTask and handleFailure cancel that queued check
        // with removeMessages.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(referenceId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);

            // A null cursor or no row for this id counts as ERROR_UNKNOWN and stops polling.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.verbose(DownloadLog.FILE.format(unit.getId()), "DB Cursor Data is null/Empty");
                handleFailure(FileDownloadErrorState.codeOf(FileDownloadErrorState.ERROR_UNKNOWN));
                return;
            }

            int columnStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // COLUMN_REASON holds DownloadManager's reason code; the failed branch passes it to
            // handleFailure unchanged.
            int columnReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            String columnLocalFilename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

            switch (columnStatus) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING: {
                    Logger.verbose(DownloadLog.FILE.format(unit.getId()), "Download Other Status States");
                    task.updateState(DownloadState.WAITING_PRODUCT_DOWNLOAD);
                    break;
                }
                case DownloadManager.STATUS_SUCCESSFUL: {
                    Logger.verbose(DownloadLog.FILE.format(unit.getId()), "Download Success");
                    // When a local filename is present, the file is renamed within its folder. The
                    // unit's path changes only if the rename succeeds, otherwise it keeps the path
                    // DownloadEnqueuer stored, and the task completes either way.
                    if (!CommonUtils.isNullOrBlank(columnLocalFilename)) {
                        File f = new File(columnLocalFilename);
                        File renamed = new File(f.getParentFile().getAbsolutePath(), fileName);
                        boolean isRenamed = f.renameTo(renamed);
                        if (isRenamed) {
                            unit.setFilePath(renamed.getAbsolutePath());
                        }
                    }
                    completeTask();
                    break;
                }
                case DownloadManager.STATUS_FAILED: {
                    Logger.verbose(DownloadLog.FILE.format(unit.getId()), "Download Failed");
                    // The raw reason code goes through FileDownloadErrorState.fromCode, the same
                    // conversion the other branches reach via codeOf(ERROR_UNKNOWN).
                    handleFailure(columnReason);
                    break;
                }
                default: {
                    Logger.verbose(DownloadLog.FILE.format(unit.getId()), "Download Unknown Column Status");
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            handleFailure(FileDownloadErrorState.codeOf(FileDownloadErrorState.ERROR_UNKNOWN));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Removes the queued check first so no poll runs after the listener receives END and
     * onSuccess.
     */
    private void completeTask() {
        removeMessages(WHAT_CHECK_DOWNLOAD_STATUS);
        task.onStateChanged(FileDownloadTaskState.END);
        task.onSuccess();
    }

    /**
     * Converts the code to a state and resets the reference id to -1, which checkDownloadStatus
     * treats as no download. It then records the state's own code on the unit and reports END
     * followed by onFailure.
     */
    private void handleFailure(int errorCode) {
        removeMessages(WHAT_CHECK_DOWNLOAD_STATUS);
        FileDownloadErrorState errorState = FileDownloadErrorState.fromCode(errorCode);
        unit.setDownloadReferenceId(-1L);
        unit.setDownloadFailureReason(errorState.getErrorCode());

        task.onStateChanged(FileDownloadTaskState.END);
        task.onFailure(errorState);
    }

}
