package com.ralnofen.common.model.entity;

/**
 * A response for the UI that can carry the error of a failed call.
 */
public interface ErrorSettableResponse {

    void setError(BaseError error);
}
