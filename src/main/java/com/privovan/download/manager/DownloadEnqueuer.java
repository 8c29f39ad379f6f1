/*
 * Hands one unit's file to the Android DownloadManager and starts status polling. The constructor
 * creates a DownloadStatusHandler for the same unit and listener. enqueue builds a hidden request
 * carrying the unit's cookies and a token header, targets a temporary file in the unit's folder,
 * stores the returned reference id and path on the unit, and triggers the first poll. Each failure
 * reported to the listener is preceded by END and carries an error chosen from the exception.
 */
package com.privovan.download.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.privovan.download.helper.DownloadLog;
import com.privovan.download.helper.StoragePaths;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.FileDownloadErrorState;
import com.privovan.download.task.DownloadTaskListener;
import com.privovan.download.task.FileDownloadTaskState;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.sso.SSOModels;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

public class DownloadEnqueuer {
    private final String cookieHeaderName = "Cookie";
    private final DownloadManager downloadManager;
    private final DownloadStatusHandler handler;
    /**
     * Temporary name used while downloading; DownloadStatusHandler renames the finished file, so
     * downloading_42.epub becomes 42.epub.
     */
    private final String fileName;
    private DownloadTaskListener task;
    private final DownloadableUnit unit;

    public DownloadEnqueuer(DownloadableUnit unit, DownloadTaskListener task) {
        this.unit = unit;
        this.task = task;
        this.handler = new DownloadStatusHandler(unit, task);
        this.downloadManager = (DownloadManager) CommonUtils.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

        this.fileName = "downloading_" + unit.getId()+".epub";
    }

    public void enqueue() {
        if (unit == null) {
            Logger.verbose(DownloadLog.FILE.format("-1"), "Empty Downloadable Unit");
            return;
        }

        try {
            // Prefers the external files directory when storage is mounted and falls back to
            // internal storage otherwise.
            File folder = StoragePaths.getDownloadDirectoryWithFallback(unit.getId(), CommonUtils.getApplication(), unit.getType());

            Uri downloadUri = Uri.parse(unit.getDownloadUrl());
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // The download is hidden from the notification shade and the system Downloads UI, so
            // the app follows progress through the polling handler.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);

            // Cookies found for the download URL are joined into one Cookie header; a null result
            // means no header is added.
            List<HttpCookie> cookies = CookieParser.parse(unit.getDownloadUrl());
            if (cookies != null) {
                request.addRequestHeader(cookieHeaderName, buildCookieHeader(cookies));
            }

            // The controller token is sent in a dhat header only when it is not null or blank.
            String token = SSOModels.getController().getToken();
            if (!CommonUtils.isNullOrBlank(token)) {
                request.addRequestHeader("dhat", token);
            }

            File completePathName = new File(folder, fileName);
            request.setDestinationUri(Uri.fromFile(completePathName));

            // The returned id is what DownloadStatusHandler later queries by, and this code treats
            // -1 as a failed enqueue.
            long downloadId = downloadManager.enqueue(request);
            if (downloadId != -1) {
                // The id and temporary path are stored on the unit before the first poll, because
                // checkDownloadStatus reads the id from the unit and fails at once on -1.
                unit.setDownloadReferenceId(downloadId);
                unit.setFilePath(completePathName.getAbsolutePath());
                task.updateState(DownloadState.WAITING_PRODUCT_DOWNLOAD);
                handler.sendEmptyMessage(DownloadStatusHandler.WHAT_CHECK_DOWNLOAD_STATUS);
            } else {
                task.onStateChanged(FileDownloadTaskState.END);
                task.onFailure(FileDownloadErrorState.ERROR_UNKNOWN);
            }

        } catch (Exception e) {
            // SecurityException maps to ERROR_FILE_ERROR. An IOException is split by the errno
            // text in its message: ENOSPC gives insufficient space, EACCES gives insufficient
            // permission, and any other or null message gives an invalid path. Any other exception
            // is ERROR_UNKNOWN, and the exception is logged in every case.
            if (e instanceof SecurityException) {
                task.onStateChanged(FileDownloadTaskState.END);
                task.onFailure(FileDownloadErrorState.ERROR_FILE_ERROR);
            } else if (e instanceof IOException) {

                String errorMsg = e.getMessage();
                if (errorMsg != null && errorMsg.contains("ENOSPC")) {
                    task.onStateChanged(FileDownloadTaskState.END);
                    task.onFailure(FileDownloadErrorState.ERROR_INSUFFICIENT_SPACE);

                } else if (errorMsg != null && errorMsg.contains("EACCES")) {
                    task.onStateChanged(FileDownloadTaskState.END);
                    task.onFailure(FileDownloadErrorState.ERROR_INSUFFICIENT_PERMISSION);
                } else {
                    task.onStateChanged(FileDownloadTaskState.END);
                    task.onFailure(FileDownloadErrorState.ERROR_INVALID_FILE_PATH);
                }
            } else {
                task.onStateChanged(FileDownloadTaskState.END);
                task.onFailure(FileDownloadErrorState.ERROR_UNKNOWN);
            }
            Logger.logException(e);
        }
    }


    /**
     * Joins with "; " and drops the trailing separator, e.g. "a=1; b=2". An empty list gives "".
     */
    private String buildCookieHeader(List<HttpCookie> cookies) {
        StringBuilder sb = new StringBuilder();
        for (HttpCookie ck : cookies) {
            sb.append(ck.toString());
            sb.append("; ");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 2) : "";
    }

}
