/*
 * Maps download failure codes to constants, each with a user-facing message. The first nine
 * constants reuse DownloadManager's ERROR_ codes, and the last four use the codes 2000 to 2003,
 * which are outside DownloadManager's 1000-range codes. fromCode turns an integer back into a
 * constant and falls back to ERROR_UNKNOWN; codeOf goes the other way.
 */
package com.privovan.download.model.entities;

import android.app.DownloadManager;

import com.privovan.download.ResourceIds;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

/**
 * Description : Download error states with their codes and messages.
 */
public enum FileDownloadErrorState {
    /**
     * Every message is looked up with CommonUtils.getString once, when the enum class is first
     * loaded, so the text stays in the language active at that moment.
     */
    ERROR_UNKNOWN(DownloadManager.ERROR_UNKNOWN, CommonUtils.getString(ResourceIds.StringIds.download_unknown_failure)),
    ERROR_FILE_ERROR(DownloadManager.ERROR_FILE_ERROR, CommonUtils.getString(ResourceIds.StringIds.download_file_failure)),
    ERROR_UNHANDLED_HTTP_CODE(DownloadManager.ERROR_UNHANDLED_HTTP_CODE, CommonUtils.getString(ResourceIds.StringIds.download_nonHttp_failure)),
    ERROR_HTTP_DATA_ERROR(DownloadManager.ERROR_HTTP_DATA_ERROR, CommonUtils.getString(ResourceIds.StringIds.download_http_failure)),
    ERROR_TOO_MANY_REDIRECTS(DownloadManager.ERROR_TOO_MANY_REDIRECTS, CommonUtils.getString(ResourceIds.StringIds.download_redirect_failure)),
    ERROR_INSUFFICIENT_SPACE(DownloadManager.ERROR_INSUFFICIENT_SPACE, CommonUtils.getString(ResourceIds.StringIds.download_space_failure)),
    ERROR_DEVICE_NOT_FOUND(DownloadManager.ERROR_DEVICE_NOT_FOUND, CommonUtils.getString(ResourceIds.StringIds.download_sdcard_failure)),
    ERROR_CANNOT_RESUME(DownloadManager.ERROR_CANNOT_RESUME, CommonUtils.getString(ResourceIds.StringIds.download_resume_failure)),
    ERROR_FILE_ALREADY_EXISTS(DownloadManager.ERROR_FILE_ALREADY_EXISTS, CommonUtils.getString(ResourceIds.StringIds.download_fileExists_failure)),
    ERROR_INVALID_FILE_PATH(2000, CommonUtils.getString(ResourceIds.StringIds.download_filePath_failure)),
    ERROR_INSUFFICIENT_PERMISSION(2001, CommonUtils.getString(ResourceIds.StringIds.download_permission_failure)),
    ERROR_TASK_INTERRUPT(2002, CommonUtils.getString(ResourceIds.StringIds.download_task_error)),
    ERROR_TASK_NOTIFY(2003, CommonUtils.getString(ResourceIds.StringIds.download_task_notify));

    private final int errorCode;
    private String errorMessage;

    FileDownloadErrorState(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    static final String TAG = "FileDownloadErrorState";

    /**
     * Scans values() in order and returns the first match, so 2001 gives
     * ERROR_INSUFFICIENT_PERMISSION and an unlisted code such as 0 gives ERROR_UNKNOWN. Each call
     * logs the code it was given.
     */
    public static FileDownloadErrorState fromCode(int code) {
        Logger.debug(TAG, "error code : " + code);
        for (FileDownloadErrorState state : values()) {
            if (state.errorCode == code)
                return state;
        }
        return ERROR_UNKNOWN;
    }

    /**
     * Returns the matching constant's own code; a null argument matches no constant, so it yields
     * ERROR_UNKNOWN's code, DownloadManager.ERROR_UNKNOWN.
     */
    public static int codeOf(FileDownloadErrorState errorState) {
        for (FileDownloadErrorState state : values()) {
            if (state == errorState) {
                return state.getErrorCode();
            }
        }
        return ERROR_UNKNOWN.getErrorCode();
    }


    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
