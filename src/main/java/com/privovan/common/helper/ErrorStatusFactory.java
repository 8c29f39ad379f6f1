/*
 * Turns a WebViewClient error code into a user-facing Status. Timeout, host-lookup and connect
 * failures become a network error with the no-internet message; authentication, redirect-loop and
 * too-many-requests codes become an HTTP error with the generic message; every other code becomes
 * an unexpected error. The status code string is empty in every case.
 */
package com.privovan.common.helper;

import android.webkit.WebViewClient;

import com.privovan.common.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;

public class ErrorStatusFactory {

    private static final String logTag = ErrorStatusFactory.class.getSimpleName();

    /**
     * Example: ERROR_HOST_LOOKUP shares its branch with ERROR_TIMEOUT and ERROR_CONNECT and yields
     * NETWORK_ERROR, while an unlisted code falls to default and yields UNEXPECTED_ERROR.
     */
    public static Status statusFromErrorCode(int errorCode) {
        Status status;
        Logger.debug(logTag, "error code : " + errorCode);

        switch (errorCode) {
            case WebViewClient.ERROR_AUTHENTICATION:
                Logger.debug(logTag, "Error Auth failed on server ");
                status = new Status("", CommonUtils.getString(R.string.unexpected_error_message), StatusError.HTTP_ERROR);
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                Logger.debug(logTag, "Error redirect loops / Error too may req .. ");
                status = new Status("", CommonUtils.getString(R.string.unexpected_error_message), StatusError.HTTP_ERROR);
                break;
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
                Logger.debug(logTag, "Unable to connect to server / Host look up failed / Time out ");
                status = new Status("", CommonUtils.getString(R.string.error_no_internet), StatusError.NETWORK_ERROR);
                break;
            default:
                Logger.debug(logTag, "Generic Error .. ");
                status = new Status("", CommonUtils.getString(R.string.unexpected_error_message), StatusError.UNEXPECTED_ERROR);
                break;
        }
        return status;
    }
}
