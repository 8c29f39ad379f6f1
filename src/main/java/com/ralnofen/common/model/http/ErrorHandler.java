/*
 * Applies a failed call's BaseError to a UI response. A status equal to Constants.httpNotModified
 * discards the response and returns null. Any other status, null included, logs the message and
 * stores the error on the given response, which must then be non-null.
 */
package com.ralnofen.common.model.http;

import com.ralnofen.common.helper.common.Constants;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.ErrorSettableResponse;

public class ErrorHandler {

    public static ErrorSettableResponse handleError(ErrorSettableResponse responseForUI,  BaseError error){

        if(Constants.httpNotModified.equals(error.getStatus())){
            responseForUI = null;
        } else {
            // populate the error into the UI response
            Logger.error("Retrofit", "[DEBUG] rest call failed with msg - " + error.getMessage());
            responseForUI.setError(error);
        }
        return responseForUI;
    }
}
