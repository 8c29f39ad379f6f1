/*
 * Maps Android DownloadManager error reasons, plus two local codes, to user-facing messages from
 * string resources. Most reasons share one generic download-error message, while insufficient
 * space and insufficient permission have their own.
 */
package com.ralnofen.download.model.entity;

import android.app.DownloadManager;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.download.R;

/**
 * Download Error Codes along with it's corresponding Messages
 *
 */

public enum DownloadErrorState {

    /**
     * Messages are resolved once, when the enum class is first initialized. CommonUtils.getString
     * must work by then, and later resource or locale changes are not picked up.
     */
    ERROR_UNKNOWN(DownloadManager.ERROR_UNKNOWN, CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_FILE_ERROR(DownloadManager.ERROR_FILE_ERROR, CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_UNHANDLED_HTTP_CODE(DownloadManager.ERROR_UNHANDLED_HTTP_CODE, CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_HTTP_DATA_ERROR(DownloadManager.ERROR_HTTP_DATA_ERROR, CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_TOO_MANY_REDIRECTS(DownloadManager.ERROR_TOO_MANY_REDIRECTS, CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_INSUFFICIENT_SPACE(DownloadManager.ERROR_INSUFFICIENT_SPACE, CommonUtils.getString(R.string.not_enough_storage_available)),
    ERROR_DEVICE_NOT_FOUND(DownloadManager.ERROR_DEVICE_NOT_FOUND, CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_CANNOT_RESUME(DownloadManager.ERROR_CANNOT_RESUME, CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_FILE_ALREADY_EXISTS(DownloadManager.ERROR_FILE_ALREADY_EXISTS, CommonUtils.getString(R.string.error_in_downloading_book)),
    /**
     * 2000 and 2001 lie outside the 1000 to 1009 range that DownloadManager uses for its error
     * reasons, so they cannot collide with it.
     */
    ERROR_INVALID_FILE_PATH(2000,CommonUtils.getString(R.string.error_in_downloading_book)),
    ERROR_INSUFFICIENT_PERMISSION(2001,CommonUtils.getString(R.string.insufficient_permission));

    private final int errorCode;
    private String errorMessage;

    DownloadErrorState(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

     }
