/*
 * Converts a BaseError into a Status that always carries UNEXPECTED_ERROR and the generic
 * unexpected-error message; outcomes differ only in the code string.
 */
package com.privovan.common.helper;

import com.privovan.common.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Constants;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;

public class ErrorStatusMapper {

    public static Status toStatus(BaseError error){
        Status status;
        String errorCode = "";
        String infoForUser = CommonUtils.getString(R.string.unexpected_error_message);

        if(error == null || CommonUtils.isNullOrBlank(error.getStatus())){
            status = new Status(errorCode, infoForUser, StatusError.UNEXPECTED_ERROR);
        } else {
            // Only an HTTP 304 status sets the code to "HTTP_304_NOT_MODIFIED"; a null error, a
            // blank status or any other status keeps the empty code.
            if (Constants.httpNotModified.equals(error.getStatus())) {
                errorCode = "HTTP_304_NOT_MODIFIED";
                infoForUser = CommonUtils.getString(R.string.unexpected_error_message);
            }
            status = new Status(errorCode, infoForUser, StatusError.UNEXPECTED_ERROR);
        }

        return status;
    }
}
