package com.ralnofen.common.model.entity;

import java.io.Serializable;

/**
 * Base of responses posted to the UI: the id of the request that asked for it, and the error when
 * the call failed (null on success).
 */
public class BaseDataResponse implements ErrorSettableResponse, Serializable {

    private static final long serialVersionUID = 1L;

    private int requestId;
    private transient BaseError error;

    public BaseDataResponse() {
    }

    public BaseDataResponse(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public BaseError getError() {
        return error;
    }

    @Override
    public void setError(BaseError error) {
        this.error = error;
    }
}
