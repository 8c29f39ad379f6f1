/*
 * Status response that carries a Boolean result and the kind of update it answers, on top of the
 * status code passed to BaseDataResponse. The no-argument constructor leaves both fields null for
 * code that fills them later.
 */
package com.privovan.profile.model.entity;

import com.ralnofen.common.model.entity.BaseDataResponse;

public class StatusUpdateResponse extends BaseDataResponse {
    private static final long serialVersionUID = 3437087038543682330L;
    private Boolean data;
    private StatusUpdateType statusUpdateType;

    public StatusUpdateResponse() {}

    public StatusUpdateResponse(int inStatusCode, Boolean inData, StatusUpdateType inStatusUpdateType) {
        super(inStatusCode);
        this.data = inData;
        this.statusUpdateType = inStatusUpdateType;
    }

    public StatusUpdateType getStatusUpdateType() {
        return statusUpdateType;
    }

    public void setStatusUpdateType(StatusUpdateType statusUpdateType) {
        this.statusUpdateType = statusUpdateType;
    }
}
