/*
 * Generic server envelope that ApiCall reads through Gson: a numeric code, a Status and a typed
 * data payload. It is Serializable and exposes getters only, so fields are filled by
 * deserialization.
 */
package com.ralnofen.common.model.entity.model;

import com.ralnofen.common.model.entity.cachedapi.CachedApiResponseSource;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {

    private static final long serialVersionUID = -3521522892464348387L;
    private int code;
    private Status status;
    private T data;
    private CachedApiResponseSource cachedApiResponseSource;

    public int getCode() {
        return code;
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // The cache source field is left out of this text.
        return "code : " + code + ", status : " + status + ", data : " + data;
    }
}
