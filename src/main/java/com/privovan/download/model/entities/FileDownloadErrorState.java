package com.privovan.download.model.entities;

import com.privovan.download.ResourceIds;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

/**
 * Description : Download error states with their codes and messages.
 */
public enum FileDownloadErrorState {
    /**
     * Each message is fetched once, when the enum is first used, and never refreshed after that.
     */
    ERROR_UNKNOWN(1000, CommonUtils.getString(ResourceIds.StringIds.download_unknown_failure)),
    ERROR_FILE_ERROR(1001, CommonUtils.getString(ResourceIds.StringIds.download_file_failure)),
    ERROR_UNHANDLED_HTTP_CODE(1002, CommonUtils.getString(ResourceIds.StringIds.download_nonHttp_failure)),
    ERROR_HTTP_DATA_ERROR(1004, CommonUtils.getString(ResourceIds.StringIds.download_http_failure)),
    ERROR_TOO_MANY_REDIRECTS(1005, CommonUtils.getString(ResourceIds.StringIds.download_redirect_failure)),
    ERROR_INSUFFICIENT_SPACE(1006, CommonUtils.getString(ResourceIds.StringIds.download_space_failure)),
    ERROR_DEVICE_NOT_FOUND(1007, CommonUtils.getString(ResourceIds.StringIds.download_sdcard_failure)),
    ERROR_CANNOT_RESUME(1008, CommonUtils.getString(ResourceIds.StringIds.download_resume_failure)),
    ERROR_FILE_ALREADY_EXISTS(1009, CommonUtils.getString(ResourceIds.StringIds.download_fileExists_failure)),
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
     * Any code without a matching constant maps to ERROR_UNKNOWN.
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
     * Returns the code of the given state; a null argument matches nothing and yields
     * ERROR_UNKNOWN's code, 1000.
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
